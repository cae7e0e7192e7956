/*
 * Hosts the app's fragments in one container and keeps the toolbar title and visibility in step
 * with the fragment shown. showFragment clears the back stack before replacing the content, so
 * each switch starts with an empty stack. onBackPressed first pops the stack, then closes the home
 * list, then asks before exiting. The home screen hides the toolbar, and any other title shows it.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvania.rehberi.MyApplication;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.b.fragments.HomeFragment;
import com.zenvania.rehberi.example.util.ConnectivityUtil;
import com.zenvania.rehberi.example.util.LocaleContextWrapper;
import com.zenvania.rehberi.example.util.PermissionUtil;
import com.zenvania.rehberi.example.util.ThemeUtil;

import java.util.List;

public class MainActivity extends AppCompatActivity {



    /**
     * Title of the fragment last shown; onBackPressed compares it with the home title to choose
     * its branch.
     */
    String currentTitle;
    Toolbar toolbar;
    public FragmentManager fragmentManager;
    PermissionUtil windowHelper;

    public void showFragment(Fragment fragment, String title, FragmentManager fm) {
        // The count is read once before the loop, so each entry is popped once.
        // popBackStackImmediate runs synchronously, so the stack is empty when the replace below
        // runs.
        for (int i = 0, entries = fm.getBackStackEntryCount(); i < entries; ++i) {
            fm.popBackStackImmediate();
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The title doubles as the fragment tag, which onBackPressed reads back to restore the
        // toolbar title.
        fragmentTransaction.replace(R.id.fragment1, fragment,title);
        // The transaction is not added to the back stack, so Back never undoes a switch made here.
        fragmentTransaction.commit();
        setToolbarTitle(title);
    }

    public void setToolbarTitle(String title) {
        currentTitle = title;
        // The home title hides the toolbar and any other title shows it; each check changes
        // visibility only when it differs.
        if (title.equals(getString(R.string.menu_home))) {
            if (toolbar.getVisibility() != View.GONE) {
                toolbar.setVisibility(View.GONE);
            }
        } else if (toolbar.getVisibility() != View.VISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() != 0) {
            List<Fragment> frags = fragmentManager.getFragments();
            // Takes the tag of the fragment at index count − 1 in the manager's fragment list and
            // shows it as the title before popping. With one stack entry, for example, it reads
            // the first fragment's tag.
            String fragmentTitle = frags.get(fragmentManager.getBackStackEntryCount() - 1).getTag();
            setToolbarTitle(fragmentTitle);
            super.onBackPressed();

        } else if (currentTitle.equals(getString(R.string.menu_home))) {
            try {
                // HomeFragment.listView is a static view. A visible list is closed first, and Back
                // goes no further. If reading the field throws, the exception is caught and the
                // exit dialog follows.
                if (HomeFragment.listView.getVisibility() != View.GONE) {
                    HomeFragment.listView.setVisibility(View.GONE); // removing list
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setIcon(R.mipmap.app_icon);
            builder.setMessage(getString(R.string.exit_msg));
            builder.setPositiveButton(getString(R.string.exit_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.exit_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            // From any other screen with an empty stack, Back returns to the home fragment instead
            // of leaving.
            showFragment(new HomeFragment(), getString(R.string.menu_home), fragmentManager);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtil.getThemeId(getApplicationContext()));
        setContentView(R.layout.activity_main);

        // Created for its side effects only; the instance is not kept.
        new ConnectivityUtil(this);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        MyApplication.getInstance();


        fragmentManager = getSupportFragmentManager();
        windowHelper = new PermissionUtil(this);
        windowHelper.setupWindow(getWindow());


        showFragment(new HomeFragment(), getString(R.string.menu_home), fragmentManager);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 102 is handled; results for other codes are ignored.
        final int REQUEST_PHONE_CALL = 102;
        if (requestCode == REQUEST_PHONE_CALL) {
            boolean isPermitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!isPermitted) {
                Toast.makeText(this, getString(R.string.permission_request), Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Permission", "granted");
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The home item is consumed here; the toolbar's navigation listener set in onCreate
            // routes that tap to onBackPressed.
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
