/*
 * Stand-in for the Kongzue DialogV3 library (not served by any registry): only what the app calls.
 */
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
