/*
 * Type with no fields or methods; its instances carry no data.
 */
package com.melnebex.tripmanager.vehicle;

public class VehicleExtraDataResponse {
}
