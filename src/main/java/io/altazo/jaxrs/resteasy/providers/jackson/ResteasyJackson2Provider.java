/*
 * Jackson JSON provider that sends each entity stream through an overridable hook before writing.
 * The nested stream forwards writes but drops flush calls, so a caller that flushes during
 * serialization does not push out a partial response.
 */
package io.altazo.jaxrs.resteasy.providers.jackson;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

/**
 * Reads and writes JSON. ResteasyJaxrsPlugin rewrites delegatingOutputStream under Undertow.
 */
@Provider
public class ResteasyJackson2Provider extends JacksonJaxbJsonProvider {

    @Override
    public void writeTo(Object value, Class<?> type, Type genericType, Annotation[] annotations,
                        MediaType mediaType, MultivaluedMap<String, Object> httpHeaders,
                        OutputStream entityStream) throws IOException {
        super.writeTo(value, type, genericType, annotations, mediaType, httpHeaders,
                delegatingOutputStream(entityStream));
    }

    /**
     * Hook for wrapping the response stream. The default returns it unchanged, so no wrapping
     * happens unless an override, such as one returning NoFlushDelegatingOutputStream, is used.
     */
    protected OutputStream delegatingOutputStream(OutputStream entityStream) {
        return entityStream;
    }

    /**
     * Passes writes on and ignores flush(), so the response is not committed early.
     */
    public static class NoFlushDelegatingOutputStream extends FilterOutputStream {

        public NoFlushDelegatingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Forwards the whole array at once. FilterOutputStream's own version would pass it on
            // one byte at a time.
            out.write(b, off, len);
        }

        /**
         * Deliberately empty, so flushes never reach the wrapped stream.
         */
        @Override
        public void flush() {
        }
    }
}
