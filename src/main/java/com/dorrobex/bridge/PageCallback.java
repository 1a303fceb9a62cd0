/*
 * Declares an empty interface that asks nothing of its implementers.
 */
package com.dorrobex.bridge;

public interface PageCallback {
}
