/*
 * Copies each recognised key from a client data map into app preferences, then notifies a
 * listener. Keys missing from the map leave the stored value untouched. When a logourl entry
 * exists, the listener is called from the lambda handed to LogoLoaderTask; otherwise, and when the
 * map is null, it is called directly.
 */
package com.melnebex.authentication.clientdata

import android.content.Context
import com.melnebex.utils.AppPreferencesUtils
import com.melnebex.view.home.loader.LogoLoaderTask

object ClientDataManager {

    fun checkClientData(context: Context, clientData: HashMap<String, String>?, listener: ClientDataListener) {

        if (clientData != null) {
            AppPreferencesUtils.getInstance(context).apply {

                // Each when has one branch and no else, so it acts as an if: a null value for the
                // key skips its setter. Map keys and setter names differ in places, for example
                // token feeds setAltimaToken and license_plate feeds setLicensePlate.
                when {
                    clientData["contract"] != null -> {
                        // The !! cannot fail because the same key was just checked for null.
                        setContractNumber(clientData["contract"]!!)
                    }
                }
                when {
                    clientData["noSocietaire"] != null -> {
                        setNoSocietaire(clientData["noSocietaire"]!!)
                    }
                }
                when {
                    clientData["identityNumber"] != null -> {
                        setIdentityNumber(clientData["identityNumber"]!!)
                    }
                }
                when {
                    clientData["license_plate"] != null -> {
                        setLicensePlate(clientData["license_plate"]!!)
                    }
                }
                when {
                    clientData["mainGroupLabel"] != null -> {
                        setMainGroupLabel(clientData["mainGroupLabel"]!!)
                    }
                }
                when {
                    clientData["token"] != null -> {
                        setAltimaToken(clientData["token"]!!)
                    }
                }
                when {
                    clientData["accountname"] != null -> {
                        setAccountName(clientData["accountname"]!!)
                    }
                }
                when {
                    clientData["startEffectiveDate"] != null -> {
                        setStartEffectiveDate(clientData["startEffectiveDate"]!!)
                    }
                }
                when {
                    clientData["pricingType"] != null -> {
                        setPricingType(clientData["pricingType"]!!)
                    }
                }
                when {
                    clientData["aprilSafetyScore"] != null -> {
                        setAprilSafetyScore(clientData["aprilSafetyScore"]!!)
                    }
                }
                when {
                    clientData["aprilDistractionScore"] != null -> {
                        setAprilDistractionScore(clientData["aprilDistractionScore"]!!)
                    }
                }
            }

            when {
                // The logo check runs only after every setter above has been called.
                clientData["logourl"] != null -> {
                    // The listener is called only inside this lambda, so when notification happens
                    // in this branch depends on LogoLoaderTask.
                    LogoLoaderTask(clientData["logourl"], context) {
                        listener.onClientDataChecked()
                    }.execute()
                }
                else -> {
                    listener.onClientDataChecked()
                }
            }
        } else {
            // A null map still notifies the listener, so the caller moves on even without client
            // data.
            listener.onClientDataChecked()
        }
    }
}
