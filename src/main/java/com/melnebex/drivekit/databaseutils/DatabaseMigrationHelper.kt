/*
 * Upgrades the app's Room-managed SQLite database one schema version at a time, from 1 up to 14.
 * Each private Migration object handles a single step from n to n+1, and its migrate body sends
 * raw SQL through execSQL: it creates tables, adds columns, or rebuilds a table by creating a
 * copy, moving the rows over and renaming it. The public ALL_MIGRATIONS array gathers all thirteen
 * steps so Room can chain them from any installed version. Later steps rely on tables left by
 * earlier ones, such as DBTrip, which 6→7 creates and later steps alter or reference.
 */
package com.melnebex.drivekit.databaseutils

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This class handles the database migration between successive versions
 */
object DatabaseMigrationHelper {
    // PRIVATE
    private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        // Version 1 to 2 adds the Vehicle and Streak tables and leaves existing data alone. Both
        // statements use IF NOT EXISTS, so if a table with either name is already present, it
        // keeps whatever columns it has and no error is raised.
        override fun migrate(database: SupportSQLiteDatabase) {
            // vehicleId is the primary key, so a second row with the same vehicleId breaks the
            // key. Room checks the declared nullability of each column, which is why every column
            // spells out NULL or NOT NULL.
            val tableCreationVehicleQuery: String = "CREATE TABLE IF NOT EXISTS Vehicle (" +
                    "vehicleId TEXT PRIMARY KEY NOT NULL, " +
                    "name TEXT NULL, " +
                    "brand TEXT NULL, " +
                    "model TEXT NULL, " +
                    "version TEXT NULL, " +
                    "year TEXT NULL, " +
                    "typeIndex INTEGER NOT NULL, " +
                    "engineIndex INTEGER NOT NULL, " +
                    "power REAL NOT NULL, " +
                    "mass REAL NOT NULL, " +
                    "consumption REAL NOT NULL, " +
                    "autoGearboxNumber INTEGER NOT NULL, " +
                    "engineDisplacement REAL NOT NULL, " +
                    "gearboxIndex INTEGER NOT NULL, " +
                    "dqIndex TEXT NULL, " +
                    "frontTireSize TEXT NULL, " +
                    "rearTireSize TEXT NULL, " +
                    "length REAL NULL, " +
                    "width REAL NULL, " +
                    "height REAL NULL, " +
                    "engineCylinderNb INTEGER NOT NULL, " +
                    "driveWheels INTEGER NOT NULL, " +
                    "detectionMode INTEGER NOT NULL, " +
                    "liteConfig INTEGER NOT NULL, " +
                    "Beacon_code TEXT NULL, " +
                    "Beacon_major INTEGER NULL, " +
                    "Beacon_minor INTEGER NULL, " +
                    "Beacon_proximityUuid TEXT NULL, " +
                    "Bluetooth_macAddress TEXT NULL, " +
                    "Bluetooth_name TEXT NULL)"
            database.execSQL(tableCreationVehicleQuery)
            // This index covers vehicleId, which is already the primary key. The 2 to 3 step
            // creates it again under the same name after Vehicle is rebuilt.
            val indexVehicleCreationQuery = "CREATE INDEX IF NOT EXISTS index_Vehicle_vehicleId on Vehicle(vehicleId)"
            database.execSQL(indexVehicleCreationQuery)
            // Streak is keyed by theme, so it holds at most one row per theme. Each row carries
            // two parallel sets of figures, Best_ and Current_, each with distance, duration,
            // start date, end date and trip count, and all of them are required.
            val tableCreationStreakQuery = "CREATE TABLE IF NOT EXISTS Streak (" +
                    "theme TEXT PRIMARY KEY NOT NULL, " +
                    "Best_distance REAL NOT NULL, " +
                    "Best_duration REAL NOT NULL, " +
                    "Best_startDate INTEGER NOT NULL, " +
                    "Best_endDate INTEGER NOT NULL, " +
                    "Best_tripNumber INTEGER NOT NULL, " +
                    "Current_distance REAL NOT NULL, " +
                    "Current_duration REAL NOT NULL, " +
                    "Current_startDate INTEGER NOT NULL, " +
                    "Current_endDate INTEGER NOT NULL, " +
                    "Current_tripNumber INTEGER NOT NULL)"
            // Like the Vehicle statement above, this one is skipped if a Streak table is already
            // present.
            database.execSQL(tableCreationStreakQuery)
        }
    }
    private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        // Version 2 to 3 adds a required extraData column to Vehicle. SQLite's ALTER TABLE ADD
        // COLUMN rejects a NOT NULL column that has no non-null default, so the table is rebuilt
        // instead: create Vehicle_new, copy the rows, drop Vehicle, then rename. This step also
        // adds the two odometer tables.
        override fun migrate(database: SupportSQLiteDatabase) {
            // This statement has no IF NOT EXISTS, so if a Vehicle_new table is left over, execSQL
            // throws and the whole step fails before any row is copied.
            database.execSQL(
                "CREATE TABLE Vehicle_new  (" +
                        "vehicleId TEXT NOT NULL, " +
                        "name TEXT NULL, " +
                        "brand TEXT NULL, " +
                        "model TEXT NULL, " +
                        "version TEXT NULL, " +
                        "year TEXT NULL, " +
                        "typeIndex INTEGER NOT NULL, " +
                        "engineIndex INTEGER NOT NULL, " +
                        "power REAL NOT NULL, " +
                        "mass REAL NOT NULL, " +
                        "consumption REAL NOT NULL, " +
                        "autoGearboxNumber INTEGER NOT NULL, " +
                        "engineDisplacement REAL NOT NULL, " +
                        "gearboxIndex INTEGER NOT NULL, " +
                        "dqIndex TEXT NULL, " +
                        "frontTireSize TEXT NULL, " +
                        "rearTireSize TEXT NULL, " +
                        "length REAL NULL, " +
                        "width REAL NULL, " +
                        "height REAL NULL, " +
                        "engineCylinderNb INTEGER NOT NULL, " +
                        "driveWheels INTEGER NOT NULL, " +
                        "detectionMode INTEGER NOT NULL, " +
                        "liteConfig INTEGER NOT NULL, " +
                        "extraData TEXT NOT NULL, " +
                        "Beacon_code TEXT NULL, " +
                        "Beacon_major INTEGER NULL, " +
                        "Beacon_minor INTEGER NULL, " +
                        "Beacon_proximityUuid TEXT NULL, " +
                        "Bluetooth_macAddress TEXT NULL, " +
                        "Bluetooth_name TEXT NULL, " +
                        "PRIMARY KEY(vehicleId))"
            )
            // Both the INSERT list and the SELECT list name their columns, so the copy does not
            // depend on column order. Every copied row gets the text '{}' for extraData, which
            // satisfies NOT NULL. SQLite table names are case-insensitive, so FROM vehicle reads
            // Vehicle. Example: a row with vehicleId "A" and name NULL arrives as "A", NULL, and
            // so on, with '{}' in the extraData position.
            database.execSQL(
                "INSERT INTO Vehicle_new (" +
                        "vehicleId, name, brand, model, version, year, typeIndex, engineIndex, power, mass, " +
                        "consumption, autoGearboxNumber, engineDisplacement, gearboxIndex, dqIndex, frontTireSize, " +
                        "rearTireSize, length, width, height, engineCylinderNb, driveWheels, detectionMode, liteConfig, " +
                        "extraData, Beacon_code, Beacon_major, Beacon_minor, Beacon_proximityUuid, Bluetooth_macAddress, Bluetooth_name) " +
                        "SELECT vehicleId, name, brand, model, version, year, typeIndex, engineIndex, power, mass, " +
                        "consumption, autoGearboxNumber, engineDisplacement, gearboxIndex, dqIndex, frontTireSize, " +
                        "rearTireSize, length, width, height, engineCylinderNb, driveWheels, detectionMode, liteConfig, " +
                        "'{}', Beacon_code, Beacon_major, Beacon_minor, Beacon_proximityUuid, Bluetooth_macAddress, Bluetooth_name " +
                        "FROM vehicle"
            )
            // The drop has to come after the copy, because dropping first would lose every vehicle
            // row. Dropping the table also removes index_Vehicle_vehicleId, which is why that
            // index is created again below.
            database.execSQL("DROP TABLE Vehicle")
            // The rename can only run after the drop, because two tables cannot share the name
            // Vehicle.
            database.execSQL("ALTER TABLE Vehicle_new RENAME TO Vehicle")
            val indexVehicleCreationQuery = "CREATE INDEX IF NOT EXISTS index_Vehicle_vehicleId on " +
                    "Vehicle(vehicleId)"
            database.execSQL(indexVehicleCreationQuery)
            // VehicleOdometer uses vehicleId as its only primary key, so it keeps one row per
            // vehicle. updateDate is the only column here that may be NULL.
            val tableCreationVehicleOdometerQuery = "CREATE TABLE IF NOT EXISTS " +
                    "VehicleOdometer (" +
                    "vehicleId TEXT NOT NULL, " +
                    "analyzedDistance REAL NOT NULL, " +
                    "distance REAL NOT NULL, " +
                    "estimatedYearDistance REAL NOT NULL, " +
                    "estimatedYearNbTrip INTEGER NOT NULL, " +
                    "offsetDistance REAL NOT NULL, " +
                    "realDistance REAL NOT NULL, " +
                    "yearAnalyzedDistance REAL NOT NULL, " +
                    "updateDate INTEGER NULL, " +
                    "PRIMARY KEY(vehicleId))"
            // This table has no foreign key to Vehicle, so an odometer row is linked to its
            // vehicle only by the matching vehicleId value.
            database.execSQL(tableCreationVehicleOdometerQuery)
            val indexCreationVehicleOdometerQuery = "CREATE INDEX IF NOT EXISTS " +
                    "index_VehicleOdometer_vehicleId on " +
                    "VehicleOdometer(vehicleId)"
            database.execSQL(indexCreationVehicleOdometerQuery)
            // The key is the pair (vehicleId, historyId). One vehicle can have many history rows,
            // but the same historyId cannot appear twice for that vehicle. The separate index on
            // vehicleId alone lets lookups by vehicle avoid scanning the table.
            val tableCreationVehicleOdometerHistoryQuery = "CREATE TABLE IF NOT EXISTS " +
                    "VehicleOdometerHistory (" +
                    "vehicleId TEXT NOT NULL, " +
                    "historyId INTEGER NOT NULL, " +
                    "analyzedDistance REAL NOT NULL, " +
                    "distance REAL NOT NULL, " +
                    "offsetDistance REAL NOT NULL, " +
                    "realDistance REAL NOT NULL, " +
                    "yearAnalyzedDistance REAL NOT NULL, " +
                    "updateDate INTEGER NULL, " +
                    "PRIMARY KEY(vehicleId, historyId))"
            database.execSQL(tableCreationVehicleOdometerHistoryQuery)
            val indexCreationVehicleOdometerHistoryQuery = "CREATE INDEX IF NOT EXISTS " +
                    "index_VehicleOdometerHistory_vehicleId on " +
                    "VehicleOdometerHistory(vehicleId)"
            database.execSQL(indexCreationVehicleOdometerHistoryQuery)
        }
    }
    /**
     * Version 3 to 4 creates Badge and adds one column to Vehicle.
     */
    private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Badge is keyed by theme, so there is one row per theme. badgeCharacteristics and
            // category are required TEXT columns.
            val tableCreationBadgeQuery = "CREATE TABLE IF NOT EXISTS Badge (" +
                    "theme TEXT NOT NULL, " +
                    "badgeCharacteristics TEXT NOT NULL, " +
                    "category TEXT NOT NULL, " +
                    "PRIMARY KEY(theme))"
            database.execSQL(tableCreationBadgeQuery)
            // ptac is added with no NOT NULL and no default, so every existing vehicle row reads
            // NULL for it until the row is written. Because the column is nullable, SQLite accepts
            // it without a table rebuild, unlike extraData in 2 to 3.
            database.execSQL("ALTER TABLE Vehicle ADD COLUMN ptac REAL")
        }
    }
    private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Ranking's key is the triple (rankingType, rankingPeriod, groupName), so there is one
            // row per combination. Two rows with the same type and period can exist only if their
            // group names differ. userPreviousPosition is the only nullable column. driversRanked
            // is a required TEXT column.
            val tableCreationRankingQuery = "CREATE TABLE IF NOT EXISTS Ranking (" +
                    "rankingType TEXT NOT NULL, " +
                    "rankingPeriod TEXT NOT NULL, " +
                    "groupName TEXT NOT NULL, " +
                    "userPosition INTEGER NOT NULL, " +
                    "driversRanked TEXT NOT NULL, " +
                    "nbDriverRanked INTEGER NOT NULL, " +
                    "userPreviousPosition INTEGER NULL, " +
                    "PRIMARY KEY(rankingType, rankingPeriod, groupName))"
            database.execSQL(tableCreationRankingQuery)
        }
    }
    private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Version 5 to 6 extends Trip in place. SQLite's ADD COLUMN takes one column per
            // statement, so each new column gets its own execSQL. All the new columns are
            // nullable, so existing trips read NULL in each. If Trip does not exist, execSQL
            // throws and the step fails.
            database.execSQL("ALTER TABLE Trip ADD COLUMN DeclaredTransportationMode_transportationMode INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN DeclaredTransportationMode_comment TEXT NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN DeclaredTransportationMode_passenger INTEGER NULL")
            // This index on the declared transportation mode column lets rows be looked up by that
            // value. It belongs to Trip, so it disappears when the 6 to 7 step drops that table.
            val indexDeclaredTransportationModeQuery = "CREATE INDEX IF NOT EXISTS " +
                    "index_Trip_DeclaredTransportationMode_transportationMode on " +
                    "Trip(DeclaredTransportationMode_transportationMode)"
            database.execSQL(indexDeclaredTransportationModeQuery)

            // The nine ManeuverData_ counters are nullable INTEGER columns. A trip stored before
            // this step reads NULL for all nine rather than zero.
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbStraightReverseDrivings INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbCurveReverseDrivings INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbTurns INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbHillStarts INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbRoundAbouts INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbEmergencyStops INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbAngledParkings INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbParallelParkings INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN ManeuverData_nbBayParkings INTEGER NULL")

            // Like the other columns added here, EvaluationData_evaluation and
            // EvaluationData_comment are NULL for trips stored before version 6.
            database.execSQL("ALTER TABLE Trip ADD COLUMN EvaluationData_evaluation INTEGER NULL")
            database.execSQL("ALTER TABLE Trip ADD COLUMN EvaluationData_comment TEXT NULL")
        }
    }
    private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Version 6 to 7 drops Trip outright. Every trip row, the columns added in 5 to 6 and
            // Trip's indexes are all discarded, and nothing is copied into the DBTrip table
            // created below, so the trip table starts empty at version 7.
            database.execSQL("DROP TABLE Trip")

            // Each per-trip detail table gets an AUTOINCREMENT uniqueId as its key and an itinId
            // naming its trip. At this version the link is by value only, with no foreign key, so
            // deleting a DBTrip row leaves these rows in place. The 11 to 12 step adds the foreign
            // keys.
            val safetyEventCreationQuery = "CREATE TABLE IF NOT EXISTS `SafetyEvent` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itinId` TEXT NOT NULL, `velocity` REAL NOT NULL, `value` REAL NOT NULL, `type` INTEGER NOT NULL, `time` REAL NOT NULL, `longitude` REAL NOT NULL, `level` INTEGER NOT NULL, `latitude` REAL NOT NULL, `heading` REAL NOT NULL, `elevation` REAL NOT NULL, `distance` REAL NOT NULL)"
            database.execSQL(safetyEventCreationQuery)

            val ecoDrivingContextCreationQuery = "CREATE TABLE IF NOT EXISTS `EcoDrivingContext` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itinId` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `efficiencyScore` REAL NOT NULL, `scoreAccel` REAL NOT NULL, `scoreMain` REAL NOT NULL, `scoreDecel` REAL NOT NULL)"
            database.execSQL(ecoDrivingContextCreationQuery)

            val safetyContextCreationQuery = "CREATE TABLE IF NOT EXISTS `SafetyContext` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itinId` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `nbAdh` INTEGER NOT NULL, `nbAccel` INTEGER NOT NULL, `nbDecel` INTEGER NOT NULL, `nbAdhCrit` INTEGER NOT NULL, `nbAccelCrit` INTEGER NOT NULL, `nbDecelCrit` INTEGER NOT NULL, `safetyScore` REAL NOT NULL)"
            database.execSQL(safetyContextCreationQuery)

            val fuelEstimationDrivingContextCreationQuery = "CREATE TABLE IF NOT EXISTS `FuelEstimationDrivingContext` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itinId` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `co2Mass` REAL NOT NULL, `co2Emission` REAL NOT NULL, `fuelVolume` REAL NOT NULL, `fuelConsumption` REAL NOT NULL)"
            database.execSQL(fuelEstimationDrivingContextCreationQuery)

            // TripAdvice places uniqueId among its columns rather than first. comment, id, title,
            // message, messageId and theme may be NULL, while feedback and evaluation are
            // required.
            val tripAdviceCreationQuery = "CREATE TABLE IF NOT EXISTS `TripAdvice` (`feedback` INTEGER NOT NULL, `evaluation` INTEGER NOT NULL, `comment` TEXT, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `itinId` TEXT NOT NULL, `title` TEXT, `message` TEXT, `messageId` TEXT, `theme` TEXT)"
            database.execSQL(tripAdviceCreationQuery)

            // DBTrip is keyed by itinId, the value that the detail tables store in their own
            // itinId column. The columns in the prefixed groups are nullable, so a trip row may
            // lack any of these blocks of results. The DeclaredTransportationMode_, ManeuverData_
            // and EvaluationData_ columns keep the names they had on Trip.
            val tripCreationQuery = "CREATE TABLE IF NOT EXISTS `DBTrip` (`endDate` INTEGER NOT NULL, `startDate` INTEGER, `vehicleId` TEXT, `transportationMode` INTEGER NOT NULL, `departureCity` TEXT NOT NULL, `arrivalCity` TEXT NOT NULL, `departureAddress` TEXT NOT NULL, `safetyEventsSynced` INTEGER NOT NULL, `arrivalAddress` TEXT NOT NULL, `unscored` INTEGER NOT NULL, `metaData` TEXT NOT NULL, `itinId` TEXT NOT NULL, `duration` REAL, `drivingDuration` REAL, `idlingDuration` REAL, `drivingPercentage` REAL, `idlingPercentage` REAL, `distance` REAL, `speedMean` REAL, `subdispNb` INTEGER, `day` INTEGER, `meteo` INTEGER, `weekday` INTEGER, `BrakeWear_frontBrakePadWear` INTEGER, `BrakeWear_rearBrakePadWear` INTEGER, `BrakeWear_frontBrakeDistance` INTEGER, `BrakeWear_rearBrakeDistance` INTEGER, `BrakeWear_frontBrakeAutonomy` INTEGER, `BrakeWear_rearBrakeAutonomy` INTEGER, `BrakeWear_frontBrakeTotalWear` REAL, `BrakeWear_rearBrakeTotalWear` REAL, `BrakeWear_frontBrakeWearRate` REAL, `BrakeWear_rearBrakeWearRate` REAL, `EcoDriving_score` REAL, `EcoDriving_scoreAccel` REAL, `EcoDriving_scoreMain` REAL, `EcoDriving_scoreDecel` REAL, `EcoDriving_stdDevAccel` REAL, `EcoDriving_stdDevMain` REAL, `EcoDriving_stdDevDecel` REAL, `EcoDriving_energyClass` INTEGER, `FuelEstimation_co2Mass` REAL, `FuelEstimation_co2Emission` REAL, `FuelEstimation_fuelVolume` REAL, `FuelEstimation_fuelConsumption` REAL, `FuelEstimation_idleFuelVolume` REAL, `FuelEstimation_idleFuelPercentage` REAL, `FuelEstimation_idleFuelConsumption` REAL, `FuelEstimation_idleCo2Emission` REAL, `FuelEstimation_idleCo2Mass` REAL, `FuelEstimation_engineTempStatus` INTEGER, `FuelEstimation_coldFuelVolume` REAL, `Safety_safetyScore` REAL, `Safety_nbAdh` INTEGER, `Safety_nbAccel` INTEGER, `Safety_nbDecel` INTEGER, `Safety_nbAdhCrit` INTEGER, `Safety_nbAccelCrit` INTEGER, `Safety_nbDecelCrit` INTEGER, `TireWear_frontTireWear` INTEGER, `TireWear_rearTireWear` INTEGER, `TireWear_frontTireDistance` INTEGER, `TireWear_rearTireDistance` INTEGER, `TireWear_frontTireAutonomy` INTEGER, `TireWear_rearTireAutonomy` INTEGER, `TireWear_frontTireTotalWear` REAL, `TireWear_rearTireTotalWear` REAL, `TireWear_frontTireWearRate` REAL, `TireWear_rearTireWearRate` REAL, `DriverDistraction_nbUnlock` INTEGER, `DriverDistraction_durationUnlock` REAL, `DriverDistraction_durationPercentUnlock` REAL, `DriverDistraction_distanceUnlock` REAL, `DriverDistraction_distancePercentUnlock` REAL, `DriverDistraction_score` REAL, `Logbook_status` INTEGER, `Logbook_updateDate` INTEGER, `Pollutants_soot` REAL, `Pollutants_nox` REAL, `Pollutants_hc` REAL, `Pollutants_co` REAL, `DeclaredTransportationMode_transportationMode` INTEGER, `DeclaredTransportationMode_comment` TEXT, `DeclaredTransportationMode_passenger` INTEGER, `ManeuverData_nbStraightReverseDrivings` INTEGER, `ManeuverData_nbCurveReverseDrivings` INTEGER, `ManeuverData_nbTurns` INTEGER, `ManeuverData_nbHillStarts` INTEGER, `ManeuverData_nbRoundAbouts` INTEGER, `ManeuverData_nbEmergencyStops` INTEGER, `ManeuverData_nbAngledParkings` INTEGER, `ManeuverData_nbParallelParkings` INTEGER, `ManeuverData_nbBayParkings` INTEGER, `EvaluationData_evaluation` INTEGER, `EvaluationData_comment` TEXT, PRIMARY KEY(`itinId`))"
            database.execSQL(tripCreationQuery)

            // These CREATE INDEX statements have no IF NOT EXISTS, so an index that already exists
            // under the same name makes execSQL throw. Trip's declared-mode index went away with
            // Trip, so it is recreated further down under a DBTrip name.
            val indexTripCreationQuery = "CREATE  INDEX `index_DBTrip_endDate` ON `DBTrip` (`endDate`)"
            database.execSQL(indexTripCreationQuery)
            val indexTripTransportationModeCreationQuery = "CREATE  INDEX `index_DBTrip_transportationMode` ON `DBTrip` (`transportationMode`)"
            database.execSQL(indexTripTransportationModeCreationQuery)
            val indexTripDeclaredTransportationModeCreationQuery = "CREATE  INDEX `index_DBTrip_DeclaredTransportationMode_transportationMode` ON `DBTrip` (`DeclaredTransportationMode_transportationMode`)"
            database.execSQL(indexTripDeclaredTransportationModeCreationQuery)
            // Each detail table gets an index on itinId, so the rows for one trip can be found
            // without a full table scan.
            val indexTripAdviceItinIdCreationQuery = "CREATE  INDEX `index_TripAdvice_itinId` ON `TripAdvice` (`itinId`)"
            database.execSQL(indexTripAdviceItinIdCreationQuery)
            val indexFuelEstimationDrivingContextItinIdCreationQuery = "CREATE  INDEX `index_FuelEstimationDrivingContext_itinId` ON `FuelEstimationDrivingContext` (`itinId`)"
            database.execSQL(indexFuelEstimationDrivingContextItinIdCreationQuery)
            val indexSafetyContextItinIdCreationQuery = "CREATE  INDEX `index_SafetyContext_itinId` ON `SafetyContext` (`itinId`)"
            database.execSQL(indexSafetyContextItinIdCreationQuery)
            val indexEcoDrivingContextItinIdCreationQuery = "CREATE  INDEX `index_EcoDrivingContext_itinId` ON `EcoDrivingContext` (`itinId`)"
            database.execSQL(indexEcoDrivingContextItinIdCreationQuery)
            val indexSafetyEventItinIdCreationQuery = "CREATE  INDEX `index_SafetyEvent_itinId` ON `SafetyEvent` (`itinId`)"
            database.execSQL(indexSafetyEventItinIdCreationQuery)

        }
    }
    private val MIGRATION_7_8: Migration = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {

            // Version 7 to 8 adds Call. Its rows link to a trip by itinId with no foreign key
            // until 11 to 12. start and end are REAL while duration and distance are INTEGER.
            // audioInput, audioOutput and audioName are the only nullable columns.
            val callCreationQuery = "CREATE TABLE IF NOT EXISTS `Call` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itinId` TEXT NOT NULL, `start` REAL NOT NULL, `end` REAL NOT NULL, `duration` INTEGER NOT NULL, `durationPercent` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `distancePercent` INTEGER NOT NULL, `type` TEXT NOT NULL, `audioSystem` TEXT NOT NULL, `audioInput` TEXT NULL, `audioOutput` TEXT NULL, `audioName` TEXT NULL, `bluetoothClass` INTEGER NOT NULL, `isForbidden` INTEGER NOT NULL)"
            database.execSQL(callCreationQuery)

            // This index has no IF NOT EXISTS. The 11 to 12 step recreates it under the same name
            // after rebuilding Call.
            val indexCallCreationQuery = "CREATE INDEX `index_Call_itinId` ON `Call` (`itinId`)"
            database.execSQL(indexCallCreationQuery)

            // Both distraction score columns are nullable additions, so trips stored before this
            // step read NULL for them.
            val dBTripDriverDistractionUpdateQuery = "ALTER TABLE DBTrip ADD COLUMN DriverDistraction_scoreUnlock REAL NULL"
            database.execSQL(dBTripDriverDistractionUpdateQuery)

            val dBTripDriverDistraction_callUpdateQuery = "ALTER TABLE DBTrip ADD COLUMN DriverDistraction_scoreCall REAL NULL"
            database.execSQL(dBTripDriverDistraction_callUpdateQuery)

            // Route is altered here and in 8 to 9 but is created by none of these migrations, so
            // execSQL throws if it does not exist. callIndex and callTime are both nullable TEXT
            // columns.
            val routeCallUpdateQuery = "ALTER TABLE Route ADD COLUMN callIndex TEXT NULL"
            database.execSQL(routeCallUpdateQuery)

            val routeCallTimeUpdateQuery = "ALTER TABLE Route ADD COLUMN callTime TEXT NULL"
            database.execSQL(routeCallTimeUpdateQuery)

        }
    }

    private val MIGRATION_8_9: Migration = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {

            // Version 8 to 9 adds SpeedLimitContext, which links to a trip by itinId and has
            // required counts plus a REAL score.
            val speedingLimitContextCreationQuery = "CREATE TABLE IF NOT EXISTS `SpeedLimitContext` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itinId` TEXT NOT NULL, `speedLimit` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `speedingDistance` INTEGER NOT NULL, `speedingDuration` INTEGER NOT NULL, `score` REAL NOT NULL)"
            database.execSQL(speedingLimitContextCreationQuery)

            // The index is named index_SpeedingLimitContext_itinId while its table is
            // SpeedLimitContext. The 11 to 12 step recreates the index under exactly this name, so
            // any rename has to change both places together.
            val indexSpeedingLimitContextCreationQuery = "CREATE INDEX `index_SpeedingLimitContext_itinId` ON `SpeedLimitContext` (`itinId`)"
            database.execSQL(indexSpeedingLimitContextCreationQuery)

            // This is the first of five nullable SpeedingStatistics_ columns, four INTEGER and
            // score REAL. Trips stored before version 9 read NULL in all five.
            val dBTripSpeedingStatisticsDistanceQuery = "ALTER TABLE DBTrip ADD COLUMN SpeedingStatistics_distance INTEGER NULL"
            database.execSQL(dBTripSpeedingStatisticsDistanceQuery)

            val dBTripSpeedingStatisticsDurationQuery = "ALTER TABLE DBTrip ADD COLUMN SpeedingStatistics_duration INTEGER NULL"
            database.execSQL(dBTripSpeedingStatisticsDurationQuery)

            val dBTripSpeedingStatisticsSpeedingDistanceQuery = "ALTER TABLE DBTrip ADD COLUMN SpeedingStatistics_speedingDistance INTEGER NULL"
            database.execSQL(dBTripSpeedingStatisticsSpeedingDistanceQuery)

            val dBTripSpeedingStatisticsSpeedingDurationQuery = "ALTER TABLE DBTrip ADD COLUMN SpeedingStatistics_speedingDuration INTEGER NULL"
            database.execSQL(dBTripSpeedingStatisticsSpeedingDurationQuery)

            val dBTripSpeedingStatisticsScoreQuery = "ALTER TABLE DBTrip ADD COLUMN SpeedingStatistics_score REAL NULL"
            database.execSQL(dBTripSpeedingStatisticsScoreQuery)

            // Route gets speedingIndex and speedingTime as nullable TEXT columns, following the
            // same pattern as callIndex and callTime in 7 to 8.
            val routeSpeedingUpdateQuery = "ALTER TABLE Route ADD COLUMN speedingIndex TEXT NULL"
            database.execSQL(routeSpeedingUpdateQuery)

            val routeSpeedingTimeUpdateQuery = "ALTER TABLE Route ADD COLUMN speedingTime TEXT NULL"
            database.execSQL(routeSpeedingTimeUpdateQuery)


        }
    }

    private val MIGRATION_9_10: Migration = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {

            // Version 9 to 10 creates Challenge. It is keyed by challengeId, so it holds at most
            // one row per challenge. conditionsDescription, rankKey, rules and optinText are the
            // only nullable columns.
            val challengeCreationQuery = "CREATE TABLE IF NOT EXISTS `Challenge` (`challengeId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `conditionsDescription` TEXT, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `conditions` TEXT NOT NULL, `rankKey` TEXT, `themeCode` INTEGER NOT NULL, `iconCode` INTEGER NOT NULL, `type` INTEGER NOT NULL, `isRegistered` INTEGER NOT NULL, `conditionsFilled` INTEGER NOT NULL, `driverConditions` TEXT NOT NULL, `groups` TEXT NOT NULL, `rules` TEXT, `optinText` TEXT, `status` TEXT NOT NULL, PRIMARY KEY(`challengeId`))"
            database.execSQL(challengeCreationQuery)

            // ChallengeDetail is also keyed by challengeId, which allows one detail row per
            // challenge. No foreign key ties it to Challenge, so either table can hold a row the
            // other lacks. Every DriverStats_ and ChallengeStats_ column is required, and only
            // driversRanked may be NULL.
            val challengeDetailCreationQuery = "CREATE TABLE IF NOT EXISTS `ChallengeDetail` (`challengeId` TEXT NOT NULL, `driversRanked` TEXT, `userIndex` INTEGER NOT NULL, `nbDriverRanked` INTEGER NOT NULL, `itinIds` TEXT NOT NULL, `DriverStats_rank` REAL NOT NULL, `DriverStats_numberTrip` INTEGER NOT NULL, `DriverStats_distance` REAL NOT NULL, `DriverStats_duration` REAL NOT NULL, `DriverStats_score` REAL NOT NULL, `ChallengeStats_numberDriver` INTEGER NOT NULL, `ChallengeStats_numberTrip` INTEGER NOT NULL, `ChallengeStats_distance` REAL NOT NULL, `ChallengeStats_duration` REAL NOT NULL, `ChallengeStats_score` REAL NOT NULL, `ChallengeStats_minScore` REAL NOT NULL, `ChallengeStats_maxScore` REAL NOT NULL, PRIMARY KEY(`challengeId`))"
            database.execSQL(challengeDetailCreationQuery)

        }
    }

    private val MIGRATION_10_11: Migration = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {

            // Version 10 to 11 creates CoachingMessage, keyed by messageId. title, startDate,
            // endDate and reportType may be NULL, while read, type and theme are required INTEGER
            // columns.
            val coachingMessageCreationQuery = "CREATE TABLE IF NOT EXISTS `CoachingMessage` (`messageId` TEXT NOT NULL, `title` TEXT NULL, `message` TEXT NOT NULL, `emissionDate` INTEGER NOT NULL, `startDate` INTEGER NULL, `endDate` INTEGER NULL, `read` INTEGER NOT NULL, `senderFirstName` TEXT NOT NULL, `senderLastName` TEXT NOT NULL, `type` INTEGER NOT NULL, `theme` INTEGER NOT NULL, `reportType` TEXT NULL, PRIMARY KEY(`messageId`))"
            database.execSQL(coachingMessageCreationQuery)

            // ManualTrip reuses the ManeuverData_ and EvaluationData_ column names from DBTrip but
            // makes the counters NOT NULL. Only EvaluationData_comment is nullable. It is keyed by
            // tripId and has no link to DBTrip.
            val manualTripCreationQuery = "CREATE TABLE IF NOT EXISTS `ManualTrip` (`tripId` TEXT NOT NULL, `InformationData_departureCity` TEXT NOT NULL, `InformationData_arrivalCity` TEXT NOT NULL, `InformationData_departureAddress` TEXT NOT NULL, `InformationData_arrivalAddress` TEXT NOT NULL, `InformationData_departureLatitude` REAL NOT NULL, `InformationData_departureLongitude` REAL NOT NULL, `InformationData_arrivalLatitude` REAL NOT NULL, `InformationData_arrivalLongitude` REAL NOT NULL, `InformationData_startDate` INTEGER NOT NULL, `InformationData_duration` REAL NOT NULL, `InformationData_distance` REAL NOT NULL, `ConditionData_dayTimeTrip` INTEGER NOT NULL, `ConditionData_weekDay` INTEGER NOT NULL, `ConditionData_weather` INTEGER NOT NULL, `ConditionData_context` INTEGER NOT NULL, `ManeuverData_nbStraightReverseDrivings` INTEGER NOT NULL, `ManeuverData_nbCurveReverseDrivings` INTEGER NOT NULL, `ManeuverData_nbTurns` INTEGER NOT NULL, `ManeuverData_nbHillStarts` INTEGER NOT NULL, `ManeuverData_nbRoundAbouts` INTEGER NOT NULL, `ManeuverData_nbEmergencyStops` INTEGER NOT NULL, `ManeuverData_nbAngledParkings` INTEGER NOT NULL, `ManeuverData_nbParallelParkings` INTEGER NOT NULL, `ManeuverData_nbBayParkings` INTEGER NOT NULL, `EvaluationData_evaluation` INTEGER NOT NULL, `EvaluationData_comment` TEXT, PRIMARY KEY(`tripId`))"
            database.execSQL(manualTripCreationQuery)

            // This index is on tripId, which is already ManualTrip's primary key.
            val indexManualTripCreationQuery = "CREATE INDEX `index_ManualTrip_tripId` ON `ManualTrip` (`tripId`)"
            database.execSQL(indexManualTripCreationQuery)

        }
    }

    private val MIGRATION_11_12: Migration = object : Migration(11, 12) {
        // Version 11 to 12 gives seven detail tables a foreign key from itinId to DBTrip with ON
        // DELETE CASCADE. SQLite cannot add a constraint to an existing table, so each table is
        // rebuilt. Each phase runs for all seven tables before the next phase starts: create the
        // _new tables, copy the rows, drop the originals, rename, then recreate the indexes.
        override fun migrate(database: SupportSQLiteDatabase) {
            // When SQLite enforces foreign keys, ON DELETE CASCADE removes a trip's rows here when
            // its DBTrip row is deleted. ON UPDATE NO ACTION means a change to a trip's itinId is
            // not carried over to these rows.
            val tripAdviceCreationQuery = "CREATE TABLE IF NOT EXISTS `TripAdvice_new` (`id` TEXT, `itinId` TEXT NOT NULL, `title` TEXT, `message` TEXT, `messageId` TEXT, `theme` TEXT, `feedback` INTEGER NOT NULL, `evaluation` INTEGER NOT NULL, `comment` TEXT, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`itinId`) REFERENCES `DBTrip`(`itinId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            database.execSQL(tripAdviceCreationQuery)
            val fuelEstimationDrivingContextCreationQuery = "CREATE TABLE IF NOT EXISTS `FuelEstimationDrivingContext_new` (`itinId` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `co2Mass` REAL NOT NULL, `co2Emission` REAL NOT NULL, `fuelVolume` REAL NOT NULL, `fuelConsumption` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`itinId`) REFERENCES `DBTrip`(`itinId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            database.execSQL(fuelEstimationDrivingContextCreationQuery)
            val safetyContextCreationQuery = "CREATE TABLE IF NOT EXISTS `SafetyContext_new` (`itinId` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `nbAdh` INTEGER NOT NULL, `nbAccel` INTEGER NOT NULL, `nbDecel` INTEGER NOT NULL, `nbAdhCrit` INTEGER NOT NULL, `nbAccelCrit` INTEGER NOT NULL, `nbDecelCrit` INTEGER NOT NULL, `safetyScore` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`itinId`) REFERENCES `DBTrip`(`itinId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            database.execSQL(safetyContextCreationQuery)
            val safetyEventCreationQuery = "CREATE TABLE IF NOT EXISTS `SafetyEvent_new` (`itinId` TEXT NOT NULL, `velocity` REAL NOT NULL, `value` REAL NOT NULL, `type` INTEGER NOT NULL, `time` REAL NOT NULL, `longitude` REAL NOT NULL, `level` INTEGER NOT NULL, `latitude` REAL NOT NULL, `heading` REAL NOT NULL, `elevation` REAL NOT NULL, `distance` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`itinId`) REFERENCES `DBTrip`(`itinId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            database.execSQL(safetyEventCreationQuery)
            val callCreationQuery = "CREATE TABLE IF NOT EXISTS `Call_new` (`itinId` TEXT NOT NULL, `start` REAL NOT NULL, `end` REAL NOT NULL, `duration` INTEGER NOT NULL, `durationPercent` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `distancePercent` INTEGER NOT NULL, `type` TEXT NOT NULL, `audioSystem` TEXT NOT NULL, `audioInput` TEXT, `audioOutput` TEXT, `audioName` TEXT, `bluetoothClass` INTEGER NOT NULL, `isForbidden` INTEGER NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`itinId`) REFERENCES `DBTrip`(`itinId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            database.execSQL(callCreationQuery)
            // The foreign key on SpeedLimitContext_new works like the one on TripAdvice_new: it
            // references DBTrip's primary key itinId, so only values that exist in DBTrip satisfy
            // it.
            val speedingLimitContextCreationQuery = "CREATE TABLE IF NOT EXISTS `SpeedLimitContext_new` (`itinId` TEXT NOT NULL, `speedLimit` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `speedingDistance` INTEGER NOT NULL, `speedingDuration` INTEGER NOT NULL, `score` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`itinId`) REFERENCES `DBTrip`(`itinId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            database.execSQL(speedingLimitContextCreationQuery)
            val ecoDrivingContextCreationQuery = "CREATE TABLE IF NOT EXISTS `EcoDrivingContext_new` (`itinId` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `efficiencyScore` REAL NOT NULL, `scoreAccel` REAL NOT NULL, `scoreMain` REAL NOT NULL, `scoreDecel` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`itinId`) REFERENCES `DBTrip`(`itinId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            database.execSQL(ecoDrivingContextCreationQuery)

            // Each copy names its columns and leaves out uniqueId, so AUTOINCREMENT gives the rows
            // new ids in the new table and the old uniqueId values are not kept. Example: two
            // advice rows that had ids 5 and 9 get fresh ids, numbered from 1 in the empty table.
            // If foreign keys are enforced during the copy, a row whose itinId has no match in
            // DBTrip makes the INSERT throw.
            database.execSQL("INSERT INTO TripAdvice_new (id, itinId, title, message, messageId, theme, feedback, evaluation, comment) SELECT id, itinId, title, message, messageId, theme, feedback, evaluation, comment FROM TripAdvice")
            database.execSQL("INSERT INTO FuelEstimationDrivingContext_new (itinId, contextId, distance, duration, co2Mass, co2Emission, fuelVolume, fuelConsumption) SELECT itinId, contextId, distance, duration, co2Mass, co2Emission, fuelVolume, fuelConsumption FROM FuelEstimationDrivingContext")
            database.execSQL("INSERT INTO SafetyContext_new (itinId, contextId, distance, duration, nbAdh, nbAccel, nbDecel, nbAdhCrit, nbAccelCrit, nbDecelCrit, safetyScore) SELECT itinId, contextId, distance, duration, nbAdh, nbAccel, nbDecel, nbAdhCrit, nbAccelCrit, nbDecelCrit, safetyScore FROM SafetyContext")
            database.execSQL("INSERT INTO SafetyEvent_new (itinId, velocity, value, type, time, longitude, level, latitude, heading, elevation, distance) SELECT itinId, velocity, value, type, time, longitude, level, latitude, heading, elevation, distance FROM SafetyEvent")
            // Call_new declares audioInput, audioOutput and audioName without an explicit NULL,
            // which still makes them nullable. Their values pass through unchanged, so NULLs stay
            // NULL.
            database.execSQL("INSERT INTO Call_new (itinId, start, end, duration, durationPercent, distance, distancePercent, type, audioSystem, audioInput, audioOutput, audioName, bluetoothClass, isForbidden) SELECT itinId, start, end, duration, durationPercent, distance, distancePercent, type, audioSystem, audioInput, audioOutput, audioName, bluetoothClass, isForbidden FROM Call")
            database.execSQL("INSERT INTO SpeedLimitContext_new (itinId, speedLimit, distance, duration, speedingDistance, speedingDuration, score) SELECT itinId, speedLimit, distance, duration, speedingDistance, speedingDuration, score FROM SpeedLimitContext")
            database.execSQL("INSERT INTO EcoDrivingContext_new (itinId, contextId, distance, duration, efficiencyScore, scoreAccel, scoreMain, scoreDecel) SELECT itinId, contextId, distance, duration, efficiencyScore, scoreAccel, scoreMain, scoreDecel FROM EcoDrivingContext")

            // The drops start only after all seven copies have finished. Dropping each table also
            // removes its itinId index, which is why the indexes are recreated at the end.
            database.execSQL("DROP TABLE TripAdvice")
            database.execSQL("DROP TABLE FuelEstimationDrivingContext")
            database.execSQL("DROP TABLE SafetyContext")
            database.execSQL("DROP TABLE SafetyEvent")
            database.execSQL("DROP TABLE Call")
            database.execSQL("DROP TABLE SpeedLimitContext")
            database.execSQL("DROP TABLE EcoDrivingContext")

            // The renames come after the drops because the old names have to be free first. After
            // renaming, the tables have the same names they had before this step.
            database.execSQL("ALTER TABLE TripAdvice_new RENAME TO TripAdvice")
            database.execSQL("ALTER TABLE FuelEstimationDrivingContext_new RENAME TO FuelEstimationDrivingContext")
            database.execSQL("ALTER TABLE SafetyContext_new RENAME TO SafetyContext")
            database.execSQL("ALTER TABLE SafetyEvent_new RENAME TO SafetyEvent")
            database.execSQL("ALTER TABLE Call_new RENAME TO Call")
            database.execSQL("ALTER TABLE SpeedLimitContext_new RENAME TO SpeedLimitContext")
            database.execSQL("ALTER TABLE EcoDrivingContext_new RENAME TO EcoDrivingContext")


            // The indexes are recreated after the renames so they sit on the tables under their
            // final names. Created before the drops, each would clash with the same-named index
            // still on the old table.
            val indexTripAdviceItinIdCreationQuery = "CREATE  INDEX `index_TripAdvice_itinId` ON `TripAdvice` (`itinId`)"
            database.execSQL(indexTripAdviceItinIdCreationQuery)
            val indexFuelEstimationDrivingContextItinIdCreationQuery = "CREATE  INDEX `index_FuelEstimationDrivingContext_itinId` ON `FuelEstimationDrivingContext` (`itinId`)"
            database.execSQL(indexFuelEstimationDrivingContextItinIdCreationQuery)
            val indexSafetyContextItinIdCreationQuery = "CREATE  INDEX `index_SafetyContext_itinId` ON `SafetyContext` (`itinId`)"
            database.execSQL(indexSafetyContextItinIdCreationQuery)
            val indexEcoDrivingContextItinIdCreationQuery = "CREATE  INDEX `index_EcoDrivingContext_itinId` ON `EcoDrivingContext` (`itinId`)"
            database.execSQL(indexEcoDrivingContextItinIdCreationQuery)
            val indexSafetyEventItinIdCreationQuery = "CREATE  INDEX `index_SafetyEvent_itinId` ON `SafetyEvent` (`itinId`)"
            database.execSQL(indexSafetyEventItinIdCreationQuery)
            // The index keeps the name index_SpeedingLimitContext_itinId from 8 to 9 while sitting
            // on the table SpeedLimitContext.
            val indexSpeedingLimitContextCreationQuery = "CREATE  INDEX `index_SpeedingLimitContext_itinId` ON `SpeedLimitContext` (`itinId`)"
            database.execSQL(indexSpeedingLimitContextCreationQuery)
            val indexCallCreationQuery = "CREATE  INDEX `index_Call_itinId` ON `Call` (`itinId`)"
            database.execSQL(indexCallCreationQuery)
        }
    }

    private val MIGRATION_12_13: Migration = object : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {

            // Version 12 to 13 creates AdvancedEnergyEstimation with the itinId foreign key and
            // cascade from the start, so it needs no rebuild like the tables in 11 to 12.
            val advancedEnergyEstimationQuery = "CREATE TABLE IF NOT EXISTS `AdvancedEnergyEstimation` (`itinId` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `energy` REAL NOT NULL, `energyOpti` REAL NOT NULL, `energyConsumption` REAL NOT NULL, `energyOptiConsumption` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`itinId`) REFERENCES `DBTrip`(`itinId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            database.execSQL(advancedEnergyEstimationQuery)

            // Like the other per-trip tables, this one is indexed on itinId, the column its
            // foreign key uses.
            val indexAdvancedEnergyEstimationItinIdCreationQuery = "CREATE  INDEX `index_AdvancedEnergyEstimation_itinId` ON `AdvancedEnergyEstimation` (`itinId`)"
            database.execSQL(indexAdvancedEnergyEstimationItinIdCreationQuery)

            //New fields in DBTrip
            val energyEstimationEnergyUpdateQuery = "ALTER TABLE DBTrip ADD COLUMN EnergyEstimation_energy REAL NULL"
            // This is the first of four nullable EnergyEstimation_ REAL columns on DBTrip. Trips
            // stored before version 13 read NULL for all four.
            database.execSQL(energyEstimationEnergyUpdateQuery)

            val energyEstimationEnergyOptiUpdateQuery = "ALTER TABLE DBTrip ADD COLUMN EnergyEstimation_energyOpti REAL NULL"
            database.execSQL(energyEstimationEnergyOptiUpdateQuery)

            val energyEstimationEnergyConsumptionUpdateQuery = "ALTER TABLE DBTrip ADD COLUMN EnergyEstimation_energyConsumption REAL NULL"
            database.execSQL(energyEstimationEnergyConsumptionUpdateQuery)

            val energyEstimationEnergyOptiConsumptionUpdateQuery = "ALTER TABLE DBTrip ADD COLUMN EnergyEstimation_energyOptiConsumption REAL NULL"
            database.execSQL(energyEstimationEnergyOptiConsumptionUpdateQuery)
        }
    }

    private val MIGRATION_13_14: Migration = object : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {

            // Version 13 to 14 only adds DKGroup, keyed by groupId. description is its only
            // nullable column, and joined is a required INTEGER. Because it uses IF NOT EXISTS, an
            // existing DKGroup table is left unchanged.
            val dkGroupQuery = "CREATE TABLE IF NOT EXISTS `DKGroup` (`groupId` TEXT NOT NULL, `label` TEXT NOT NULL, `creationDate` INTEGER NOT NULL, `description` TEXT, `joined` INTEGER NOT NULL, PRIMARY KEY(`groupId`))"
            database.execSQL(dkGroupQuery)
        }
    }

    // PUBLIC

    /**
     * All the migrations
     */
    val ALL_MIGRATIONS = arrayOf<Migration>(
        MIGRATION_1_2,
        MIGRATION_2_3,
        MIGRATION_3_4,
        MIGRATION_4_5,
        MIGRATION_5_6,
        MIGRATION_6_7,
        MIGRATION_7_8,
        MIGRATION_8_9,
        MIGRATION_9_10,
        MIGRATION_10_11,
        MIGRATION_11_12,
        MIGRATION_12_13,
        MIGRATION_13_14
    )
}
