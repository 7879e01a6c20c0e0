/*
 * Adds a serializable ok flag on top of BaseEntity for responses.
 */
package com.calrolix.akxs.read.bean.base;

import com.calrolix.akxs.entitys.BaseEntity;

import java.io.Serializable;

public class Base extends BaseEntity implements Serializable {

    public boolean ok;
}
