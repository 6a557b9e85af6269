/*
 * Builds a new Vehicle entity from picker characteristics by copying each listed field across
 * one-to-one through matching getters and setters.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics;

public final class VehicleCharacteristicsMapper {
    /**
     * A null base throws at the first getter, so callers must pass a non-null value.
     */
    public static final Vehicle toVehicle(VehicleBaseCharacteristics base) {
        // The constructor arguments are the same on every call, so only the copied fields differ
        // between mapped vehicles.
        Vehicle vehicle = new Vehicle(null, 1, null);
        vehicle.setBrand(base.getBrand());
        vehicle.setModel(base.getModel());
        vehicle.setVersion(base.getVersion());
        vehicle.setYear(base.getYear());
        vehicle.setTypeIndex(base.getTypeIndex());
        vehicle.setEngineIndex(base.getEngineIndex());
        vehicle.setPower(base.getPower());
        vehicle.setMass(base.getMass());
        vehicle.setEngineDisplacement(base.getEngineDisplacement());
        vehicle.setGearboxIndex(base.getGearboxIndex());
        vehicle.setConsumption(base.getConsumption());
        vehicle.setAutoGearboxNumber(base.getAutoGearboxNumber());
        vehicle.setDqIndex(base.getDqIndex());
        vehicle.setFrontTireSize(base.getFrontTireSize());
        vehicle.setRearTireSize(base.getRearTireSize());
        vehicle.setLength(base.getLength());
        vehicle.setWidth(base.getWidth());
        vehicle.setHeight(base.getHeight());
        vehicle.setEngineCylinderNb(base.getEngineCylinderNb());
        // A characteristic added to VehicleBaseCharacteristics is not carried over until a
        // matching setter call is added to this list.
        vehicle.setDriveWheels(base.getDriveWheels());
        return vehicle;
    }
}
