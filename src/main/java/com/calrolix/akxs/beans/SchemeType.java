package com.calrolix.akxs.beans;

/**
 * Type of Constants.schemeType. Nothing sets or reads that field yet, so it has no values.
 */
public enum SchemeType {
}
