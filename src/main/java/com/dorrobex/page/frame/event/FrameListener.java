/*
 * Declares an empty interface that asks nothing of its implementers.
 */
package com.dorrobex.page.frame.event;

public interface FrameListener {
}
