/*
 * Names the JAX-RS implementation that a JaxrsPlugin reports from mark().
 */
package io.altazo.jaxrs;

public enum JaxrsMark {
    RESTEASY
}
