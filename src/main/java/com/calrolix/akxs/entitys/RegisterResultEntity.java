/*
 * Adds no fields, so the reply exposes only what BaseEntity declares.
 */
package com.calrolix.akxs.entitys;

public class RegisterResultEntity extends BaseEntity {
}
