/*
 * Adds no fields; only what BaseEntity declares is read from the reply.
 */
package com.calrolix.akxs.entitys;

public class UpdateEntity extends BaseEntity {
}
