/*
 * The name, type string and liteConfig are required; the catalog version id may be null.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class ReplaceVehicleRequest(val name: String, val vehicleCatalogVersionId: String?, val vehicleType: String, val liteConfig: Boolean) : Serializable
