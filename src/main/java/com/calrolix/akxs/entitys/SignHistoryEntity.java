package com.calrolix.akxs.entitys;

/**
 * The check-in record has the shape of NewSignHistoryEntity.
 */
public class SignHistoryEntity extends NewSignHistoryEntity {
}
