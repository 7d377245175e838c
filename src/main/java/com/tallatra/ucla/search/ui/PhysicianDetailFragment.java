/*
 * Displays one physician's profile, fetched by record id through a loader, and lets the user act
 * on it: call, open the address in a maps app, open a web page or video, share, save as a phone
 * contact, keep private notes and toggle a favorite. The id arrives in the fragment arguments, is
 * copied into the model in onCreate, and later becomes the loader's query string. bindData
 * replaces the model with the loaded one and drives every section's visibility from its fields.
 * Notes and the favorite flag live in a local data source that is opened in onResume and closed in
 * onPause, so reads and writes through it belong between those two calls.
 */
package com.tallatra.ucla.search.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.imagemanager.ImageManager;
import com.tallatra.library.utilities.ui.UiUtilities;
import com.tallatra.ucla.search.R;
import com.tallatra.ucla.search.database.PhysicianDataSource;
import com.tallatra.ucla.search.loaders.LoaderResults;
import com.tallatra.ucla.search.loaders.PhysicianDetailLoader;
import com.tallatra.ucla.search.model.PhysicianDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Overrides the base fragment's loader hooks: loadData sets the detail URL, getQueryParameters and
 * onCreateLoader build the request, and bindData receives the result and fills the views.
 */
public class PhysicianDetailFragment extends BaseFragment {
    /**
     * Menu item id for the favorite toggle; onCreateOptionsMenu adds the item under it and
     * onOptionsItemSelected matches on it.
     */
    protected static final int FAVORITE_ITEM = 9998;
    /**
     * First %s takes the parameter name and the second its value.
     */
    private static final String QUERY_FORMAT = "?%s=%s";
    /**
     * The single %s receives the record id when the website button is tapped.
     */
    private static final String DOCTOR_URL = "http://m.clinic-network.example/body.cfm?xyzpdqabc=0&id=6&action=detail&ref=%s";
    /**
     * Starts as an empty model so click handlers and the notes and favorite code have an object
     * before any load; onCreate sets only its recordId, and bindData swaps in the loaded instance.
     */
    protected PhysicianDetail mPhysician = new PhysicianDetail();
    /**
     * Created lazily in onResume and kept across pauses; it is opened on each resume and closed on
     * each pause.
     */
    private PhysicianDataSource mDatasource;
    protected TextView mAddressTextView;
    protected View mVideoView;
    protected View mSocialView;
    protected TableLayout mHeaderTable;
    protected TextView mFullNameTextView;
    protected ImageView mContactImageView;
    protected TextView mSpecialtyTextView;
    private View mLanguagesView;
    protected TextView mLanguagesTextView;
    protected TextView mGenderTextView;
    protected TextView mEducationTextView;
    protected TextView mResidencyTextView;
    protected TextView mInternshipTextView;
    /**
     * Checked from the model in bindData; each row is shown only when its button ends up checked.
     */
    protected RadioButton mPcpRadioButton;
    protected TableRow mPcpRow;
    protected RadioButton mNewPatientsRadioButton;
    protected TableRow mNewPatientsRow;
    private View mClinicView;
    private View mClinicalInterestsView;
    protected TextView mClinicalTextView;
    protected TextView mNotesTextView;
    protected View mNotesArrowView;
    /**
     * Its visibility is copied from the clinic section right after the address is applied, so it
     * tracks the address alone.
     */
    private View mAddressArrowView;
    protected TextView mContactTextView;
    /**
     * Null until onCreateOptionsMenu runs; the favorite icon code does nothing while it is null.
     */
    protected MenuItem mMenuItem;
    private LinearLayout mSocialIconsLinearLayout;
    /**
     * Off-screen image view, never added to the layout, used only to receive the photo for a saved
     * contact.
     */
    private ImageView mSaveContactImageView;
    /**
     * Set only after a bind completes without an exception; it stops loadData from fetching again
     * and silences load errors once a profile is shown.
     */
    private boolean mLoaded;


    /**
     * Builds the fragment with the id in its arguments. An id of zero or less, or a null base
     * bundle, leaves no arguments, so onCreate keeps the model's default recordId.
     */
    public static PhysicianDetailFragment newInstance(final int id) {
        PhysicianDetailFragment frag = new PhysicianDetailFragment();
        if (id > 0) {
            Bundle bundle = BaseFragment.getBaseBundle(null);
            if (bundle != null) {
                bundle.putInt("id", id);
                frag.setArguments(bundle);
            }
        }
        return frag;
    }

    /**
     * Create a loader with the base url and base query parameters
     * @param id the id of the loader
     * @param args the arguments passed into the loader
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onCreateLoader(" + id + ", " + args + ")", "---");
        // mUrl is the detail URL assigned in loadData; it is passed alongside the "?id=" query
        // string from getQueryParameters.
        return new PhysicianDetailLoader(getActivity(), mUrl, getQueryParameters());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent.
            mPhysician.recordId = bundle.getInt("id");
        }
    }

    @Override
    public void onResume() {
        getActivity().setTitle(getString(R.string.search_results_title));
        // The data source is reused across resumes but opened every time, because onPause closes
        // it.
        if (mDatasource == null) {
            mDatasource = new PhysicianDataSource(getActivity());
        }
        mDatasource.open();
        // Notes and the favorite icon are read only after open, since both query the data source.
        setupNotes(getNotes());
        setupFavoriteMenu();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the source opened in onResume; the notes dialog and the favorite toggle write
        // through it, so they rely on the fragment being resumed.
        mDatasource.close();
        super.onPause();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root.
        final View view = inflater.inflate(R.layout.physician_detail_layout, null);
        mContactImageView = (ImageView) view.findViewById(R.id.contactImageView);
        mFullNameTextView = (TextView) view.findViewById(R.id.fullNameTextView);
        mGenderTextView = (TextView) view.findViewById(R.id.genderTextView);
        mAddressTextView = (TextView) view.findViewById(R.id.addressTextView);
        mSpecialtyTextView = (TextView) view.findViewById(R.id.specialtyTextView);
        mLanguagesView = view.findViewById(R.id.languagesView);
        mLanguagesTextView = (TextView) view.findViewById(R.id.languageTextView);
        mEducationTextView = (TextView) view.findViewById(R.id.educationTextView);
        mResidencyTextView = (TextView) view.findViewById(R.id.residencyTextView);
        mInternshipTextView = (TextView) view.findViewById(R.id.internshipTextView);
        mHeaderTable = (TableLayout) view.findViewById(R.id.headerTable);
        mPcpRadioButton = (RadioButton) view.findViewById(R.id.pcpRadioButton);
        mPcpRow = (TableRow) view.findViewById(R.id.pcpRow);
        mNewPatientsRadioButton = (RadioButton) view.findViewById(R.id.newPatientsRadioButton);
        mNewPatientsRow = (TableRow) view.findViewById(R.id.newPatientsRow);
        mClinicView = view.findViewById(R.id.clinicView);
        mAddressArrowView = view.findViewById(R.id.addressArrowImage);
        mContactTextView = (TextView) view.findViewById(R.id.contactTextView);

        mSocialIconsLinearLayout = (LinearLayout) view.findViewById(R.id.socialIcons);
        mSocialView = view.findViewById(R.id.socialView);
        mVideoView = view.findViewById(R.id.videoView);
        mClinicalInterestsView = view.findViewById(R.id.clinicalInterestsView);
        mClinicalTextView = (TextView) view.findViewById(R.id.clinicalTextView);
        mNotesTextView = (TextView) view.findViewById(R.id.notesTextView);
        mNotesArrowView = view.findViewById(R.id.arrowTextView);

        // Update the notes by putting in an editor dialog
        mNotesTextView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(final View v) {
                // Prefilled with the model's current notes, so the dialog edits the existing text.
                final EditText input = new EditText(getActivity());
                input.setText(mPhysician.getNotes());
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.update_notes))
                        .setMessage(getString(R.string.notes))
                        .setView(input)
                        .setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Stores the text in the model first because updateNotes takes the
                                // whole physician, then redraws the notes line from the data
                                // source so it shows what was saved.
                                String notes = input.getText().toString();
                                mPhysician.notes = notes;
                                mDatasource.updateNotes(mPhysician);
                                setupNotes(getNotes());
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Cancel leaves both the model and the stored notes unchanged.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                alertDialog.show();

            }
        });

        // Open in the maps app when user clicks on the address
        mAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encodes the address for use in a URL, so "100 Main St" becomes "100+Main+St"
                // after the maps URL prefix.
                if (!TextUtils.isEmpty(mPhysician.getAddress())) {
                    try {
                        String map = getString(R.string.constant_google_maps_url) + URLEncoder.encode(mPhysician.getAddress(), "UTF-8");
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                        startActivity(i);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch only
                        // logs.
                        DebugLog.ex(e);
                    }
                } else {
                    showError(getString(R.string.error_msg_no_address));
                }
            }
        });

        View buttonView = view.findViewById(R.id.callImageView);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once rather than opening the dialer and needs the
                // call-phone permission; the tel prefix resource is joined directly to the raw
                // phone string.
                if (!TextUtils.isEmpty(mPhysician.phone)) {
                    Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.constant_tel_uri) + mPhysician.phone));
                    startActivity(i);
                } else {
                    showError(getString(R.string.error_msg_no_phone));
                }
            }
        });

        buttonView = view.findViewById(R.id.websiteImageView);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any positive record id counts as having a website; with id 42 the template's %s
                // becomes 42.
                if (mPhysician.recordId > 0) {
                    String website = String.format(DOCTOR_URL, mPhysician.recordId);
                    loadWebView(website);
                } else {
                    showError(getString(R.string.error_msg_no_website));
                }
            }
        });

        // Save the contact into the phone contacts
        buttonView = view.findViewById(R.id.addToContactImageView);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mPhysician.getFullName())) {
                    // The user has specified a name. Otherwise the intent will
                    // fail
                    final UiUtilities.Contact contact = new UiUtilities.Contact();
                    contact.fullName = mPhysician.getFullName();
                    contact.address = mPhysician.getAddress();
                    contact.email = mPhysician.email;
                    contact.phone = mPhysician.phone;

                    // With a photo URL the contact is saved from the image callback: success
                    // attaches the loaded drawable, failure saves the contact without a photo.
                    // Without a URL it is saved right away.
                    if (!TextUtils.isEmpty(mPhysician.photo)) {
                        ImageManager.ImageLoadListener listener = new ImageManager.ImageLoadListener() {

                            @Override
                            public void onSuccess() {
                                // Reads the drawable that loadImage placed into the off-screen
                                // view.
                                contact.photo = mSaveContactImageView.getDrawable();
                                UiUtilities.addAsContact(getActivity(), contact);
                            }

                            @Override
                            public void onError() {
                                UiUtilities.addAsContact(getActivity(), contact);
                            }
                        };

                        ImageManager.loadImage(mSaveContactImageView, mPhysician.photo, listener);
                    } else {
                        UiUtilities.addAsContact(getActivity(), contact);
                    }
                }
            }
        });

        buttonView = view.findViewById(R.id.shareImageView);
        buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plain-text share; the subject is fixed and the body comes from getExtraText.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getSubject());
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getExtraText());
                startActivity(intent);
            }
        });

        // Created before the view is returned, so it exists by the time any click handler can run.
        mSaveContactImageView = new ImageView(getActivity());

        // Blank and hide every optional section so nothing from the layout shows before bindData
        // decides what to reveal.
        mFullNameTextView.setText("");
        mAddressTextView.setText("");
        mSpecialtyTextView.setText("");
        mLanguagesTextView.setText("");
        mContactTextView.setText("");
        mClinicalTextView.setText("");
        mHeaderTable.setVisibility(View.GONE);
        mPcpRow.setVisibility(View.GONE);
        mGenderTextView.setVisibility(View.GONE);
        mNewPatientsRow.setVisibility(View.GONE);
        mSpecialtyTextView.setVisibility(View.GONE);
        mLanguagesView.setVisibility(View.GONE);
        mClinicView.setVisibility(View.GONE);
        mClinicalInterestsView.setVisibility(View.GONE);
        mSocialIconsLinearLayout.setVisibility(View.GONE);

        mSocialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mSocialImage.OnClick()", "mSocialImage.OnClick() - " + mPhysician.getShareCareUrl());
                // Taps do nothing when the URL is empty; bindData also makes the icon invisible in
                // that case.
                if (!TextUtils.isEmpty(mPhysician.getShareCareUrl())) {
                    loadWebView(mPhysician.getShareCareUrl());
                }
            }
        });

        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mVideoImage.OnClick()", "mVideoImage.OnClick() - " + mPhysician.getVideoUrl());
                // Load the video URL
                if (!TextUtils.isEmpty(mPhysician.getVideoUrl())) {
                    // The video URL is handed to whichever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPhysician.getVideoUrl()));
                    startActivity(intent);
                }
            }
        });

        // Create the view
        createView(view);
        return view;
    }

    private String getSubject() {
        return "I would like to share this physician with you";
    }

    private String getExtraText() {
        // Builds the full name with degree, a comma and space, the specialty, a space, then the
        // website; a null model yields an empty string.
        StringBuilder extraText = new StringBuilder("");
        if (mPhysician != null) {
            extraText.append(mPhysician.getFullNameWithDegree()).append(", ");
            // Passes null for the label, where bindData passes a label string.
            extraText.append(mPhysician.getSpecialty(null)).append(" ");
            extraText.append(mPhysician.getWebsite());
        }
        return extraText.toString();
    }

    private String getNotes() {
        // Refreshes the model from storage when the source exists; otherwise it returns whatever
        // notes the model already holds.
        if (mDatasource != null) {
            mPhysician.notes = mDatasource.getNotes(mPhysician.recordId);
        }
        return mPhysician.notes;
    }

    private void setupNotes(final String notes) {
        DebugLog.d("Notes", notes);
        // Whitespace-only notes count as empty: "   " shows the grey placeholder and the arrow
        // instead of the text.
        if (!TextUtils.isEmpty(notes) && !TextUtils.isEmpty(notes.trim())) {
            mNotesTextView.setTextColor(getResources().getColor(R.color.black));
            mNotesTextView.setText(notes);
            mNotesArrowView.setVisibility(View.GONE);
        } else {
            mNotesTextView.setTextColor(getResources().getColor(R.color.branding_light_grey));
            mNotesTextView.setText(getString(R.string.click_to_add_notes));
            mNotesArrowView.setVisibility(View.VISIBLE);
        }
    }

    private void setupFavoriteMenu() {
        if (mDatasource != null) {
            // Reads the stored flag rather than the model's, so the icon follows what the data
            // source holds.
            changeFavoriteMenuIcon(mDatasource.isFavorite(mPhysician.recordId));
        }
    }

    private void changeFavoriteMenuIcon(boolean selected) {
        // Without a menu item nothing changes, including the model flag; onCreateOptionsMenu calls
        // setupFavoriteMenu again once the item exists.
        if (mMenuItem != null) {
            if (selected) {
                mMenuItem.setIcon(R.drawable.ic_bookmark_selected);
            } else {
                mMenuItem.setIcon(R.drawable.ic_bookmark_unselected);
            }
            mPhysician.isFavorite = selected;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves the favorite as the only item in the menu, whatever was added
        // before.
        menu.clear();
        mMenuItem = menu.add(0, FAVORITE_ITEM, 100, getString(R.string.action_favorite));
        if (mMenuItem != null) {
            setupFavoriteMenu();
            // SHOW_AS_ACTION_ALWAYS keeps the bookmark in the action bar; the lint suppression
            // covers this API-level check.
            mMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case FAVORITE_ITEM: {
                // Flips the model flag and persists the whole model; setupFavoriteMenu then
                // rereads storage so the icon and flag match what was written.
                if (mPhysician.isFavorite) {
                    if (DebugLog.isInDebugMode()) {
                        DebugLog.d("Deleting from favorites " + mPhysician);
                    }
                    mPhysician.isFavorite = false;
                    mDatasource.updateFavorites(mPhysician);
                    makeToast(getString(R.string.deleted_from_favorites));
                } else {
                    if (DebugLog.isInDebugMode()) {
                        DebugLog.d("Adding to favorites " + mPhysician);
                    }
                    mPhysician.isFavorite = true;
                    mDatasource.updateFavorites(mPhysician);
                    makeToast(getString(R.string.added_to_favorites));
                }
                setupFavoriteMenu();
                break;
            }
            default:
                // Other items go to the base class, whose answer becomes the return value.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void loadData() {
        // Once a profile has been bound, repeated calls skip the fetch and the current display
        // stays.
        if (!mLoaded) {
            mUrl = getString(R.string.constant_detail_url);
            super.loadData();
        }
    }

    /**
     * @return Fill in the URL with the correct query parameters.
     */
    @Override
    protected String getQueryParameters() {
        // With recordId 42 this gives "?id=42"; with no arguments the id is 0 and the request
        // still carries "?id=0".
        return String.format(QUERY_FORMAT, "id", mPhysician.recordId);
    }

    @Override
    protected void bindData(final Object object) {
        // The data is being returned
        if (object instanceof LoaderResults) {
            LoaderResults loaderResults = (LoaderResults) object;
            // The data is being returned
            if (loaderResults.error != null) {
                // A loader error shows the network message and leaves the current display
                // untouched.
                showNetworkError();
            } else {
                try {
                    // This replaces the whole model object, which discards any notes or favorite
                    // flag held by the previous one. That is why both are re-read from the data
                    // source at the end of this block. An empty answer throws before the model is replaced.
                    final PhysicianDetail physician = (PhysicianDetail) loaderResults.data;

                    mFullNameTextView.setText(physician.getFullNameWithDegree());
                    mPhysician = physician;

                    // Placeholder and error image are the same contact drawable; with no photo URL
                    // the image view keeps what it had.
                    if (!TextUtils.isEmpty(mPhysician.photo)) {
                    	DebugLog.d("imageUrl", mPhysician.photo);
                        ImageManager.loadImage(mContactImageView, mPhysician.photo,
                            R.drawable.contact_image, R.drawable.contact_image);
                    }

                     // Reset on each bind; either the PCP row or the new-patients row below shows
                     // the header again.
                     mHeaderTable.setVisibility(View.GONE);

                    UiUtilities.displayOrHideView(mAddressTextView, mClinicView, mPhysician.getAddress());
                    // Copied before the PCP, new-patients and phone checks can force the clinic
                    // section on, so with no address but a PCP flag the section shows without an
                    // arrow.
                    mAddressArrowView.setVisibility(mClinicView.getVisibility());

                    // Adjust the visibility for the pcp and the number for
                    // pcp
                    mPcpRadioButton.setChecked(mPhysician.getPcp());
                    
                    if (mPcpRadioButton.isChecked()) {
                        mPcpRow.setVisibility(View.VISIBLE);
                        mHeaderTable.setVisibility(View.VISIBLE);
                        mClinicView.setVisibility(View.VISIBLE);
                    } else {
                        mPcpRow.setVisibility(View.GONE);
                    }

                    // Adjust the visibility for accepting new patients
                    mNewPatientsRadioButton.setChecked(mPhysician.isAcceptingNewPatients());
                    if (mNewPatientsRadioButton.isChecked()) {
                        mNewPatientsRow.setVisibility(View.VISIBLE);
                        mHeaderTable.setVisibility(View.VISIBLE);
                        mClinicView.setVisibility(View.VISIBLE);
                    } else {
                        mNewPatientsRow.setVisibility(View.GONE);
                    }

                    // Contact Information.
                    if (!TextUtils.isEmpty(mPhysician.getPhone())) {
                        // A phone number alone is enough to show the clinic section.
                        mClinicView.setVisibility(View.VISIBLE);
                    }

                    UiUtilities.displayOrHideView(mContactTextView, null, mPhysician.getPhone());

                    UiUtilities.displayOrHideView(mGenderTextView, null, mPhysician.getGender(getString(R.string.label_gender)));

                    UiUtilities.displayOrHideView(mSpecialtyTextView, null, mPhysician.getSpecialty(getString(R.string.label_specialty)));
                    UiUtilities.displayOrHideView(mLanguagesTextView, mLanguagesView, mPhysician.getLanguage());
                    UiUtilities.displayOrHideView(mResidencyTextView, null, mPhysician.getResidency(getString(R.string.label_residency)));
                    UiUtilities.displayOrHideView(mInternshipTextView, null, mPhysician.getInternship(getString(R.string.label_internship)));
                    UiUtilities.displayOrHideView(mEducationTextView, null, mPhysician.getEducation(getString(R.string.label_education)));
                    UiUtilities.displayOrHideView(mClinicalTextView, mClinicalInterestsView, mPhysician.getClinicalInterests());
                    
                    // Missing icons are set INVISIBLE rather than GONE, so they keep their slot.
                    // Children are reordered so a present icon comes first: share-care only gives
                    // social then video, video only gives video then social, both give social then
                    // video; with neither, the container keeps its earlier state.
                    boolean hasShareCare = !TextUtils.isEmpty(mPhysician.getShareCareUrl());
                    if (hasShareCare) {
                        // Re-arrange the layout
                        mSocialIconsLinearLayout.removeAllViews();
                        mSocialIconsLinearLayout.addView(mSocialView);
                        mSocialIconsLinearLayout.addView(mVideoView);
                        mSocialView.setVisibility(View.VISIBLE);
                        mSocialIconsLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSocialView.setVisibility(View.INVISIBLE);
                    }

                    if (!TextUtils.isEmpty(mPhysician.getVideoUrl())) {
                        if (!hasShareCare) {
                            mSocialIconsLinearLayout.removeAllViews();
                            mSocialIconsLinearLayout.addView(mVideoView);
                            mSocialIconsLinearLayout.addView(mSocialView);
                        } else {
                            // Re-arrange the layout
                            mSocialIconsLinearLayout.removeAllViews();
                            mSocialIconsLinearLayout.addView(mSocialView);
                            mSocialIconsLinearLayout.addView(mVideoView);
                        }
                        mVideoView.setVisibility(View.VISIBLE);
                        mSocialIconsLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        mVideoView.setVisibility(View.INVISIBLE);
                    }

                    // Check if the notes exist and if favorites exist
                    setupNotes(getNotes());
                    setupFavoriteMenu();
                    
                    // Marked last, so a throw anywhere above leaves it false and the catch shows
                    // the error message.
                    mLoaded = true;
                } catch (Exception ex) {
                    DebugLog.ex(ex);

                    // After an earlier successful bind, a failing reload is only logged and the
                    // shown profile stays.
                    if (!mLoaded) {
                        showError(getString(R.string.error_msg_loading_physician));
                    }
                }
            }
        } else {
            // Any result that is not LoaderResults, including null, is reported as a load failure.
            showError(getString(R.string.error_msg_loading_physician));
        }
    }

}
