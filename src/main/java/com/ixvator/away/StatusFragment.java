/*
 * Shows the status list once storage permission is granted; otherwise it shows a permission prompt
 * or a dialog that leads to granting it. checkStoragePermission runs on creation, on
 * pull-to-refresh and from the prompt's button. It either asks for the permission, sends the user
 * to app settings, or asks the view model to load statuses. Results come back through the
 * activity-scoped StatusModal's LiveData to statusObserver, which shows either the list or the
 * empty prompt. The permission request and the settings screen both use request code 0.
 */
package com.ixvator.away;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class StatusFragment extends Fragment {
    /**
     * Preference key for the "don't ask again" state. It is set when a denial comes with no
     * rationale due, and cleared once settings grant the permission. checkStoragePermission reads
     * it to choose between the request dialog and the settings dialog.
     */
    public static String permissionNeverShowKey = "permission_never_show";
    CustomDialogBuilder permissionDialogBuilder;
    FrameLayout container;
    StatusModal viewModel;

    /**
     * Two separate instances of the same prompt class: one asks for permission through a Continue
     * action, the other only reports that there is nothing to show.
     */
    EmptyStatusFragment permissionPrompt, emptyPrompt;
    StatusListFragment statusListFragment;

    SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_status, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        this.container = view.findViewById(R.id.view);

        permissionDialogBuilder = new CustomDialogBuilder(getContext());

        // The child fragments are created anew each time the view is built, so the prompts are
        // configured here before any of them is shown.
        permissionPrompt = new EmptyStatusFragment();
        statusListFragment = new StatusListFragment();

        // Scoping the view model to the activity lets it and its loaded statuses outlive this
        // fragment's view; the observer below is also tied to the activity's lifecycle, not the
        // fragment's.
        viewModel = ViewModelProviders.of(getActivity()).get(StatusModal.class);
        emptyPrompt = new EmptyStatusFragment();

        viewModel.getStatusLiveData().observe(getActivity(), statusObserver);

        permissionPrompt.setIconResource(R.drawable.ic_folder);
        permissionPrompt.setIconTint(R.color.colorPrimary);
        permissionPrompt.setMessage(getString(R.string.str_storage_permission));

        permissionPrompt.setAction(getString(R.string.str_continue), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStoragePermission();
            }
        });

        emptyPrompt.setIconResource(R.drawable.ic_save_white);
        emptyPrompt.setIconTint(R.color.colorPrimary);
        emptyPrompt.setMessage(getString(R.string.str_no_status_to_show));

        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkStoragePermission();
            }
        });

        // Runs the check at once, so the first view shows a spinner until a dialog, the prompt or
        // the loaded items replace it.
        checkStoragePermission();

        return view;
    }

    Observer<ArrayList<StatusItem>> statusObserver = new Observer<ArrayList<StatusItem>>() {
        @Override
        public void onChanged(ArrayList<StatusItem> items) {
            // Every result stops the spinner. A null list shows the empty prompt, while any
            // non-null list, even an empty one, shows the list fragment. The adapter is updated
            // directly only when it already exists, which covers a list fragment that is already
            // on screen.
            swipeRefresh.setRefreshing(false);

            if (items != null) {
                statusListFragment.setItems(items);
                if (statusListFragment.adapter != null) {
                    statusListFragment.adapter.setItems(items);
                    statusListFragment.adapter.notifyDataSetChanged();
                }

                showFragment(statusListFragment);
            } else {
                showFragment(emptyPrompt);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0 is the one sent by requestPermissions below. Empty grantResults, as from a
        // cancelled request, count as a denial.
        if (requestCode == 0) {
            swipeRefresh.setRefreshing(false);

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadStatusFolder();
            } else {
                showFragment(permissionPrompt);

                // If no rationale is due after a denial, the user chose not to be asked again. The
                // flag is stored so the next check shows the settings dialog instead of a request
                // the system would deny on its own.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PreferenceHelper.putBoolean(getContext(), permissionNeverShowKey, true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Here code 0 is the app settings screen opened from the settings dialog, so the
        // permission is checked directly rather than read from resultCode. A grant clears the
        // flag, so a later revoke is asked about normally.
        if (requestCode == 0) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                PreferenceHelper.putBoolean(getContext(), permissionNeverShowKey, false);
                loadStatusFolder();
            } else {
                showFragment(permissionPrompt);
            }
        }
    }

    private void checkStoragePermission() {
        swipeRefresh.setRefreshing(true);
        // Before Android 6.0 storage permission is granted at install time, so loading starts
        // right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isNeverShow = PreferenceHelper.getBoolean(getContext(), permissionNeverShowKey);
            int permissionResult = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // The permission is only requested while the flag is unset. The positive button sends
            // the request, and its answer arrives in onRequestPermissionsResult.
            if (permissionResult != PackageManager.PERMISSION_GRANTED && !isNeverShow) {
                String message = getString(R.string.str_storage_permission);
                permissionDialogBuilder.setMessage(message);

                permissionDialogBuilder.setIconResId(R.drawable.ic_folder);
                permissionDialogBuilder.setIconColor(R.color.white);

                AlertDialog.Builder permissionDialog = permissionDialogBuilder.buildDialog();

                permissionDialog.setPositiveButton(getString(R.string.str_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(
                                new String[]
                                        {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0
                        );
                    }
                });

                // "Not now" stops the spinner and shows the prompt, whose Continue button runs
                // this check again.
                permissionDialog.setNegativeButton(getString(R.string.str_not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        swipeRefresh.setRefreshing(false);
                        showFragment(permissionPrompt);
                    }
                });

                permissionDialog.show();
            } else if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                loadStatusFolder();
            }

            // With the flag set and the permission still missing, only app settings can grant it.
            if (isNeverShow && permissionResult != PackageManager.PERMISSION_GRANTED) {
                permissionDialogBuilder.setIconColor(R.color.white);

                String message = getString(R.string.str_storage_permission_settings);
                permissionDialogBuilder.setMessage(message);
                permissionDialogBuilder.setIconResId(R.drawable.ic_folder);

                AlertDialog.Builder neverShowDialog = permissionDialogBuilder.buildDialog();
                neverShowDialog.setPositiveButton(getString(R.string.str_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);

                        // Opens this app's details page in system settings; the return is handled
                        // in onActivityResult under code 0.
                        startActivityForResult(intent, 0);
                    }
                });

                neverShowDialog.show();
            }
        } else {
            loadStatusFolder();
        }
    }

    private void loadStatusFolder() {
        // Returns nothing; whatever the view model publishes for this path reaches the screen
        // through statusObserver.
        viewModel.loadStatuses("/Media/.Statuses");
    }

    private void showFragment(Fragment fragment) {
        try {
            // Replaces whatever child is in the container. Any exception from the transaction,
            // such as a commit after the state is saved, is dropped, and the current child stays.
            getChildFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        } catch (Exception e) {
        }
    }
}
