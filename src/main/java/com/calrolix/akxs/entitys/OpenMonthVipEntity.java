/*
 * Adds no members: it carries only the envelope fields from BaseEntity.
 */
package com.calrolix.akxs.entitys;

public class OpenMonthVipEntity extends BaseEntity {
}
