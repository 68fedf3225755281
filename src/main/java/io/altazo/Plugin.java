package io.altazo;

/**
 * Marks a plugin of the server program.
 */
public interface Plugin {
}
