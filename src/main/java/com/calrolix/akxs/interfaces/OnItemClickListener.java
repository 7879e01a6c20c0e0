/*
 * Item callback passing the clicked position and an untyped object.
 */
package com.calrolix.akxs.interfaces;

public interface OnItemClickListener {
    void item(int position, Object object);
}
