/*
 * Adds no members, so only the envelope fields inherited from BaseEntity are read.
 */
package com.calrolix.akxs.entitys;

public class BookCaseMassageEntity extends BaseEntity {
}
