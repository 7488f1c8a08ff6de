/*
 * Shows a contact form that validates an email, a subject and a message and sends them through
 * SendMailApi, with optional file attachments. onCreate reads the custom parameters from the
 * intent and localizes every label. It also decides, from mailContactAttachmentsEnabled, whether
 * the attachment list and its adapter exist at all. Attaching runs in order: acquirePermissions,
 * then the storage permission request when needed, then attachFiles opening a document picker,
 * then onActivityResult adding the picked file to the adapter. The send action shows the progress
 * bar. The ApiProtocol callbacks hide it again and either close the screen on success or stay open
 * after an error.
 */
package com.torvanor.iagent.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.torvanor.iagent.R;
import com.torvanor.iagent.adapters.AttachmentListAdapter;
import com.torvanor.iagent.configuration.CustomiAGENTConfiguration;
import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.util.AndroidFilePath;
import com.torvanor.iagent.util.Util;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.iMail.SendMailApi;
import com.torvanor.iagent.webservice.iMail.protocol.ApiProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends AppCompatActivity implements ApiProtocol {

    /**
     * Intent extra key under which a caller passes the string list forwarded unchanged as custom
     * parameters of the mail request.
     */
    public static final String CUSTOMPARAMETERS = "customParameters";

    /**
     * Request code shared by both permission requests; onRequestPermissionsResult only reacts to
     * this value.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    /**
     * Starts as an empty list, but onCreate replaces it with whatever the intent extra holds.
     */
    private List<String> mailContactCustomParameters = new ArrayList(0);
    private EditText description;
    private EditText subject;
    private EditText email;
    private ProgressBar progressBar;
    private ListView listView;

    /**
     * Only created when attachments are enabled; otherwise it stays null, and the send path avoids
     * reading it by checking the same flag.
     */
    private AttachmentListAdapter attachmentListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        mailContactCustomParameters = getIntent().getStringArrayListExtra(CUSTOMPARAMETERS);
        setupActionBar();
        applyStyle();

        // The hint is set both on the TextInputLayout and on its EditText, so the localized text
        // appears whichever of the two renders it.
        TextInputLayout emailInputLayout = (TextInputLayout) findViewById(R.id.email_input_layout);
        emailInputLayout.setHint(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.EMAIL"));
        TextInputLayout subjectInputLayout = (TextInputLayout) findViewById(R.id.subject_input_layout);
        subjectInputLayout.setHint(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.SUBJECT"));
        TextInputLayout descInputLayout = (TextInputLayout) findViewById(R.id.description_input_layout);
        descInputLayout.setHint(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.MESSAGE"));

        email = (EditText) findViewById(R.id.email);
        email.setHint(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.EMAIL"));
        subject = (EditText) findViewById(R.id.subject);
        subject.setHint(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.SUBJECT"));
        description = (EditText) findViewById(R.id.description);
        description.setHint(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.MESSAGE"));
        progressBar = (ProgressBar) findViewById(R.id.circular_progress_bar);

        TextView attachmentLabel = (TextView) findViewById(R.id.attachment_label);
        RelativeLayout attachmentLayout = (RelativeLayout) findViewById(R.id.attachment_layout);
        attachmentLabel.setText(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.ATTACHMENTS"));

        listView = (ListView) findViewById(R.id.attached_files_list);


        // The same configuration flag is checked again at send time, so the adapter and the
        // visible list stay in step with what gets sent.
        if (iAGENT.sharedInstance.customiAGENTConfiguration.mailContactAttachmentsEnabled) {
            attachmentLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            attachmentListAdapter = new AttachmentListAdapter(this);
            listView.setAdapter(attachmentListAdapter);

        } else {
            attachmentLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the default up arrow with the back icon tinted in secondaryColor, and sets a
     * localized title on a white bar.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable backIcon = getResources().getDrawable(R.drawable.ic_back);
        DrawableCompat.setTint(backIcon, getResources().getColor(R.color.secondaryColor));
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
        getSupportActionBar().setTitle(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.NAVIGATIONBAR.TITLE"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_appbar, menu);
        // Tints the icon of the first menu item, so contact_appbar is expected to contain at least
        // one item with an icon.
        DrawableCompat.setTint(menu.getItem(0).getIcon(), getResources().getColor(R.color.secondaryColor));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Success callback of the mail request: the activity finishes right after the toast, so the
     * form is not kept after a send.
     */
    @Override
    public void onDataReady() {
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(ContactActivity.this, iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.SUCCESS.MESSAGE"), Toast.LENGTH_SHORT).show();
        finish();

    }

    /**
     * Failure callback: only the progress bar and a toast change, and the form keeps its contents
     * so the user can send again.
     */
    @Override
    public void onError(int errorCode) {
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(ContactActivity.this, ErrorCode.getLoclizedMessage(errorCode), Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in a fixed order (email, then subject, then description), and only the first
        // failing field gets a toast and keyboard focus. Example: a valid email with an empty
        // subject and an empty message focuses the subject alone.
        if (R.id.action_send_contact == item.getItemId()) {
            if (!Util.isEmailValid(email.getText().toString())) {
                Toast.makeText(ContactActivity.this, iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.INVALID.DATA.ALERT.MESSAGE"), Toast.LENGTH_SHORT).show();
                Util.focusElementAndRaiseKeyboard(this, email);
            } else if (subject.getText().toString().isEmpty()) {
                Toast.makeText(ContactActivity.this, iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.INVALID.DATA.ALERT.MESSAGE"), Toast.LENGTH_SHORT).show();
                Util.focusElementAndRaiseKeyboard(this, subject);
            } else if (description.getText().toString().isEmpty()) {
                Toast.makeText(ContactActivity.this, iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.INVALID.DATA.ALERT.MESSAGE"), Toast.LENGTH_SHORT).show();
                Util.focusElementAndRaiseKeyboard(this, description);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // The activity passes itself as the ApiProtocol listener, so the outcome arrives
                // through onDataReady or onError.
                SendMailApi api = new SendMailApi(this);

                ArrayList<File> files;
                // With attachments disabled, an empty list is sent, because the adapter was never
                // created.
                if (iAGENT.sharedInstance.customiAGENTConfiguration.mailContactAttachmentsEnabled) {
                    files = attachmentListAdapter.files;
                } else {
                    files = new ArrayList(0);
                }
                api.start(email.getText().toString(), null, subject.getText().toString(), description.getText().toString(), null, mailContactCustomParameters, files);
            }
        } else if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs in onCreate before the email field is assigned, so it looks the view up itself. A
     * configured address prefills the field, and mailContactEmailInputEnabled can lock it against
     * editing.
     */
    private void applyStyle() {
        Style style = iAGENT.sharedInstance.configuration.style;
        findViewById(R.id.contact_scroll).setBackgroundColor(style.mailContactViewBackgroundColor);
        EditText emailField = (EditText) findViewById(R.id.email);
        CustomiAGENTConfiguration config = iAGENT.sharedInstance.customiAGENTConfiguration;
        emailField.setText(config.mailContactEmailInput, TextView.BufferType.EDITABLE);
        emailField.setEnabled(config.mailContactEmailInputEnabled);

    }

    /**
     * Sizes the ListView to the full height of all its rows, so the list doesn't scroll on its own
     * inside the outer scroll view. Each row is measured at the list's width, and the divider
     * height is added once per gap between rows. Example: three rows of 48 px with a 2 px divider
     * give 144 + 2 × 2 = 148 px.
     */
    public void setTotalListViewHeight() {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // AT_MOST at the list's current width lets each row wrap its text as it would on screen,
        // rather than measuring at an unbounded width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);

            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * After a language change, the flag is cleared and this activity is recreated from its own
     * intent, so every localized hint and label is rebuilt. Clearing the flag first keeps the new
     * instance's onResume from restarting again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (iAGENT.sharedInstance.localeChanged) {
            iAGENT.sharedInstance.localeChanged = false;
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * The View parameter is not read. The picker opens at once when READ_EXTERNAL_STORAGE is
     * already granted, and otherwise the answer arrives in onRequestPermissionsResult.
     */
    public void acquirePermissions(View view) {

        if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
        } else {
            attachFiles();
        }
    }

    /**
     * Opens a picker for any openable document of any MIME type. Request code 1 is the value
     * onActivityResult tests for.
     */
    public void attachFiles() {
        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        final String[] perms = permissions;
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // An empty grantResults array counts as a refusal, the same as an explicit denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    attachFiles();
                } else {
                    final ContactActivity self = this;
                    new AlertDialog.Builder(this)
                            .setMessage(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.PERMISSION.MESSAGE"))
                            .setPositiveButton(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.PERMISSION.OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // When the system still allows asking, the same permissions
                                    // are requested again. Otherwise the user is sent to this
                                    // app's system settings page, where the permission can only be
                                    // turned on by hand.
                                    if (ContactActivity.this.shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(self, perms, PERMISSIONS_REQUEST);
                                    } else {
                                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ContactActivity.this.getPackageName()));
                                        i.addCategory(Intent.CATEGORY_DEFAULT);
                                        // The settings screen is started as a new task.
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ContactActivity.this.startActivity(i);
                                    }
                                }
                            })
                            .setNegativeButton(iAGENT.sharedInstance.configuration.localization.getLoclizedString("MAILCONTACT.PERMISSION.CANCEL"), null)
                            .create()
                            .show();
                }

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri uri;
            uri = resultData.getData();
            // Turns the picked content Uri into a file path. When no path can be resolved, the
            // selection is ignored without any message.
            String path = AndroidFilePath.getPath(getApplicationContext(), uri);
            if (path != null) {
                File file = new File(path);
                attachmentListAdapter.addFile(file);
            }
        }
    }
}
