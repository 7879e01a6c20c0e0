package com.calrolix.akxs.entitys;

/**
 * The class list without a sex channel: the same shape as ClassEntity, one group each for
 * female, male and public classes.
 */
public class ClassListEntity extends ClassEntity {
}
