/*
 * Adds nothing to BaseEntity, so its replies expose only the base fields.
 */
package com.calrolix.akxs.entitys;

public class ZDBaseEntity extends BaseEntity {
}
