/*
 * Adds no members, so only the BaseEntity envelope fields are read.
 */
package com.calrolix.akxs.entitys;

public class PayBookInfoEntity extends BaseEntity {
}
