/*
 * Lists the groups the driver belongs to. onCreate shows a progress dialog and asks GroupManager
 * for the groups, and the anonymous listener handles both outcomes. On success it hides the dialog
 * and fills the ListView through initGroups. On error it hides the dialog and shows an alert
 * instead. initGroups keeps only joined groups and turns their labels into display strings.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnebex.R;
import com.melnebex.tripmanager.group.GetGroupsListener;
import com.melnebex.tripmanager.group.GroupManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupsSettingsActivity extends BaseActivity {

    private final static String TAG = "GroupsSettingsActivity";

    private ListView listViewGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isValidInstallation) {
            return;
        }

        setContentView(R.layout.activity_groups_settings);

        setTitle(getString(R.string.my_groups));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-groups", getClass().getSimpleName());

        // The list view must be assigned before the request starts, because initGroups writes to
        // it from the callback.
        listViewGroups = findViewById(R.id.list_view_groups);

        showProgressDialog(getString(R.string.loading));

        new GroupManager(new GetGroupsListener() {
            @Override
            public void getGroups(List<DriverGroup> groups) {
                hideProgressDialog();
                initGroups(groups);
            }

            @Override
            public void error(int errorCode) {
                try {
                    hideProgressDialog();
                    // Any NullPointerException raised while hiding the dialog or showing the alert
                    // is swallowed, so the error callback cannot crash the screen.
                    showAlertDialog(getString(R.string.app_name), getString(R.string.group_failed_to_retrieve));
                } catch (NullPointerException e) {
                    //ignored
                }
            }
        }).getGroups(this);
    }

    private void initGroups(List<DriverGroup> groups) {

        List<DriverGroup> myGroups = new ArrayList<>();
        // Groups whose isInGroup is false are dropped. If none remain, the adapter gets an empty
        // array and the list shows nothing rather than an error.
        for (DriverGroup group : groups) {
            if (group.isInGroup()) {
                myGroups.add(group);
            }
        }

        String[] groupsArrayName = new String[myGroups.size()];
        for (int i = 0; i < myGroups.size(); i++) {
            // A label equal to "all" in any letter case, such as "ALL", is replaced by the
            // localized community string. Other labels are shown unchanged.
            groupsArrayName[i] = myGroups.get(i).getGroupLabel().equalsIgnoreCase("all") ? getString(R.string.community) : myGroups.get(i).getGroupLabel();
        }

        // ArrayAdapter built with only a layout resource requires group_list_item to have a
        // TextView as its root view.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.group_list_item, groupsArrayName);
        listViewGroups.setAdapter(adapter);
    }
}
