/*
 * Declares a Plugin implementation that has no members of its own.
 */
package io.altazo.jaxrs.resteasy;

import io.altazo.Plugin;

public class ResteasyPlugin implements Plugin {


}
