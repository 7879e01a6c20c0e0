/*
 * Callback that hands an UpdateEntity to newVersion for an implementer.
 */
package com.calrolix.akxs.interfaces;

import com.calrolix.akxs.entitys.UpdateEntity;

public interface VersionResult {
    void newVersion(UpdateEntity updateEntity);
}
