/*
 * Hosts VehiclesListFragment directly in the window's content view, with no layout of its own.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.vehicle.ui.vehicles.fragment.VehiclesListFragment

class VehiclesListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_activity_vehicle_list)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, VehiclesListFragment()).commit()
        }
    }
}
