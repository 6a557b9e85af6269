/*
 * Groups a list of trips into weekly statistics and hands the resulting WeekData list to the
 * listener before returning. loadWeekData walks the trips once. It adds each trip's values to the
 * current week's totals and, through updateWeekDay, to that week's seven per-weekday arrays. When
 * a trip falls in a different week than the previous one, computeMeans converts the finished
 * week's sums into averages and rates, and the week is stored before a new one starts. Only
 * consecutive trips from the same week are merged, so trips are expected in date order.
 */
package com.melnebex.tripmanager.loader;

import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.model.WeekData;
import com.melnebex.tripmanager.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeekDataLoader {

    public void loadWeekData(List<DKTrip> trips, WeekDataLoaderListener listener) {

        List<WeekData> datas = new ArrayList<>();

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int currentWeek = -1;
        WeekData data = null;

        // The first week is seeded from the first trip, so that trip's week matches on the first
        // pass and the null record is never flushed. An empty list skips the loop and reports an
        // empty list.
        if (!trips.isEmpty()) {
            calendar.setTime(trips.get(0).getEndDate());
            currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            data = new WeekData(DateUtils.getWeekPeriod(calendar.getTime()));
        }

        for (int i = 0 ; i < trips.size() ; i++) {

            DKTrip trip = trips.get(i);
            FuelEstimation fest = trip.getDKFest();
            calendar.setTime(trip.getEndDate());

            int tripWeek = calendar.get(Calendar.WEEK_OF_YEAR);


            // Only the week number is compared, not the year, and only with the previous trip. A
            // week that reappears after another week gets a second record.
            if (tripWeek != currentWeek) {
                computeMeans(data);
                datas.add(data);
                data = new WeekData(DateUtils.getWeekPeriod(calendar.getTime()));
                currentWeek = tripWeek;
            }

            // Distance is divided by 1000 before summing, e.g. 12500 adds 12.5. computeMeans later
            // uses this sum for the per-100 rates.
            data.setDistance(data.getDistance() + (trip.getDistance() / 1000.0));

            data.setNbTrip(data.getNbTrip() + 1);
            // Only scored trips add to the efficiency and safety sums and to their divisor, so
            // unscored trips do not lower the weekly averages.
            if (!trip.isUnscored()) {
                data.setNbScoredTrip(data.getNbScoredTrip() + 1);
                data.setEfficiency(data.getEfficiency() + trip.getDKEcoDriving().getScore());
                data.setSafety(data.getSafety() + trip.getDKSafety().getSafetyScore());
            }

            // Distraction and speeding scores are optional and each has its own counter, so each
            // average covers only the trips that carry that score.
            if (trip.getDKDriverDistraction() != null) {
                data.setNbPhoneDistractionTrip(data.getNbPhoneDistractionTrip() + 1);
                data.setPhoneDistraction(data.getPhoneDistraction() + trip.getDKDriverDistraction().getScore());
            }

            if (trip.getDKSpeeding() != null) {
                data.setNbSpeedingTrip(data.getNbSpeedingTrip() + 1);
                data.setSpeeding(data.getSpeeding() + trip.getDKSpeeding().getScore());
            }

            // These fields hold raw event counts (normal plus critical) until computeMeans
            // replaces them with rates.
            data.setAcceleration(data.getAcceleration() + trip.getDKSafety().getNbAccelCrit() + trip.getDKSafety().getNbAccel());
            data.setBrake(data.getBrake() + trip.getDKSafety().getNbDecel() + trip.getDKSafety().getNbDecelCrit());
            data.setAdherence(data.getAdherence() + trip.getDKSafety().getNbAdh() + trip.getDKSafety().getNbAdhCrit());
            data.setDuration(data.getDuration() + trip.getDuration());
            data.setMeanSpeed(data.getMeanSpeed() + trip.getSpeedMean());
            data.setFuelVolume(data.getFuelVolume() + (fest != null ? fest.getFuelVolume() : 0));

            // Calendar numbers the days from Sunday, so this switch maps Monday to slot 0 through
            // Sunday to slot 6.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    updateWeekDay(data, trip, 0);
                    break;
                case Calendar.TUESDAY:
                    updateWeekDay(data, trip, 1);
                    break;
                case Calendar.WEDNESDAY:
                    updateWeekDay(data, trip, 2);
                    break;
                case Calendar.THURSDAY:
                    updateWeekDay(data, trip, 3);
                    break;
                case Calendar.FRIDAY:
                    updateWeekDay(data, trip, 4);
                    break;
                case Calendar.SATURDAY:
                    updateWeekDay(data, trip, 5);
                    break;
                case Calendar.SUNDAY:
                    updateWeekDay(data, trip, 6);
                    break;
            }
        }

        // The last week is never followed by a week change, so it is finished and added here. data
        // is null only for an empty list.
        if (data != null) {
            computeMeans(data);
            datas.add(data);
        }

        listener.onDataLoaded(datas);
    }

    /**
     * Adds one trip to weekday slot index. A trip counts toward the daily efficiency and safety
     * averages when both scores are at most 10, rather than by its unscored flag.
     */
    private void updateWeekDay(WeekData data, DKTrip trip, int index) {

        if (trip.getDKSafety().getSafetyScore() <= 10 && trip.getDKEcoDriving().getScore() <= 10) {
            data.getNbScoredTrips()[index]++;
            data.getEfficiencies()[index] += trip.getDKEcoDriving().getScore();
            data.getSafeties()[index] += trip.getDKSafety().getSafetyScore();
        }
        if (trip.getDKDriverDistraction() != null) {
            data.getNbPhoneDistractionTrips()[index]++;
            data.getPhoneDistractions()[index] += trip.getDKDriverDistraction().getScore();
        }
        if (trip.getDKSpeeding() != null) {
            data.getNbSpeedingTrips()[index]++;
            data.getSpeedings()[index] += trip.getDKSpeeding().getScore();
        }

        data.getNbTrips()[index]++;
        data.getDistances()[index] += (trip.getDistance() / 1000.0);

        data.getAccelerations()[index] += trip.getDKSafety().getNbAccel() + trip.getDKSafety().getNbAccelCrit();
        data.getBrakes()[index] += trip.getDKSafety().getNbDecel() + trip.getDKSafety().getNbDecelCrit();
        data.getAdherences()[index] += trip.getDKSafety().getNbAdh() + trip.getDKSafety().getNbAdhCrit();

        data.getDurations()[index] += trip.getDuration();
        data.getMeanSpeeds()[index] += trip.getSpeedMean();
        if (trip.getDKFest() != null) {
            data.getFuelVolumes()[index] += trip.getDKFest().getFuelVolume();
        }
    }

    /**
     * Converts a week's sums into averages in place. It must run exactly once per record, because
     * a second call would divide again.
     */
    private void computeMeans(WeekData data) {
        if (data.getNbScoredTrip() > 0) {
            data.setEfficiency(data.getEfficiency() / data.getNbScoredTrip());
            data.setSafety(data.getSafety() / data.getNbScoredTrip());
        } else {
            // With no scored trip there is no divisor, so 11 is stored instead of an average.
            data.setEfficiency(11);
            data.setSafety(11);
        }

        if (data.getNbPhoneDistractionTrip() > 0) {
            data.setPhoneDistraction(data.getPhoneDistraction() / data.getNbPhoneDistractionTrip());
        } else {
            data.setPhoneDistraction(11);
        }

        if (data.getNbSpeedingTrip() > 0) {
            data.setSpeeding(data.getSpeeding() / data.getNbSpeedingTrip());
        } else {
            data.setSpeeding(11);
        }

        // Event counts become rounded events per 100 distance units, e.g. 3 accelerations over 150
        // gives round(3 / 150 * 100) = 2.
        data.setAcceleration((int) Math.round((data.getAcceleration() / data.getDistance()) * 100.0));
        data.setBrake((int) Math.round((data.getBrake() / data.getDistance()) * 100.0));
        data.setAdherence((int) Math.round((data.getAdherence() / data.getDistance()) * 100.0));

        // Each stored week holds at least one trip, because a record is only started for a trip
        // that is then added to it, so this divisor is never zero.
        data.setMeanSpeed(data.getMeanSpeed() / data.getNbTrip());

        for (int i = 0 ; i < data.getDistances().length ; i++) {

            // Per day, 11 means trips were made but none was scored, and -1 means there was no
            // trip that day. For example, scores 8 and 6 on Monday give efficiencies[0] = 7.
            if (data.getNbScoredTrips()[i] == 0) {
                if (data.getNbTrips()[i] > 0) {
                    data.getEfficiencies()[i] = 11.0;
                    data.getSafeties()[i] = 11.0;
                } else {
                    data.getEfficiencies()[i] = -1.0;
                    data.getSafeties()[i] = -1.0;
                }
            } else {
                data.getEfficiencies()[i] = data.getEfficiencies()[i] / data.getNbScoredTrips()[i];
                data.getSafeties()[i] = data.getSafeties()[i] / data.getNbScoredTrips()[i];
            }
            if (data.getNbTrips()[i] > 0) {
                data.getMeanSpeeds()[i] = data.getMeanSpeeds()[i] / data.getNbTrips()[i];
            }

            if (data.getNbPhoneDistractionTrips()[i] == 0) {
                if (data.getNbTrips()[i] > 0) {
                    data.getPhoneDistractions()[i] = 11.0;
                } else {
                    data.getPhoneDistractions()[i] = -1.0;
                }
            } else {
                data.getPhoneDistractions()[i] = data.getPhoneDistractions()[i] / data.getNbPhoneDistractionTrips()[i];
            }

            if (data.getNbSpeedingTrips()[i] == 0) {
                if (data.getNbTrips()[i] > 0) {
                    data.getSpeedings()[i] = 11.0;
                } else {
                    data.getSpeedings()[i] = -1.0;
                }
            } else {
                data.getSpeedings()[i] = data.getSpeedings()[i] / data.getNbSpeedingTrips()[i];
            }

            // A day with zero distance gets -1 for all three rates, which also keeps the else
            // branch from dividing by zero.
            if (data.getDistances()[i] == 0.0) {
                data.getAccelerations()[i] = -1;
                data.getBrakes()[i] = -1;
                data.getAdherences()[i] = -1;
            } else {
                data.getAccelerations()[i] = (int)Math.round((data.getAccelerations()[i] / data.getDistances()[i]) * 100.0);
                data.getBrakes()[i] = (int)Math.round((data.getBrakes()[i] / data.getDistances()[i]) * 100.0);
                data.getAdherences()[i] = (int)Math.round((data.getAdherences()[i] / data.getDistances()[i]) * 100.0);
            }
        }
    }

}
