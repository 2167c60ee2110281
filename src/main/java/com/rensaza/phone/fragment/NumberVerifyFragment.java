/*
 * Form that collects a phone number, first and last name and a country calling code, checks them
 * and asks NumberVerifyActivity to send an SMS code. onAttach stores the host activity, and
 * onCreateView binds the views and prefills the country code when the SIM is ready. verifyInput
 * copies the typed values into the activity before checking them. The country code dialog reports
 * back through onCountryCodeSelected, which also sets the activity's region, and onDestroy
 * releases the activity's SMS code receiver.
 */
package com.rensaza.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rensaza.callerid.R;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.main.NumberVerifyActivity;
import com.rensaza.phone.util.LocaleUtil;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.PhoneNumberUtil2;

public class NumberVerifyFragment extends BaseFragment {
  NumberVerifyActivity activity;
  EditText firstNameEditText;
  EditText lastNameEditText;
  EditText phoneEditText;
  CountryCodeDialog countryCodeDialog;
  private static final String TAG = NumberVerifyActivity.TAG;

  private TextView phoneTipView;
  private TextView firstNameTipView;
  private TextView lastNameTipView;
  private View phoneDivider;
  private View firstNameDivider;
  private View lastNameDivider;
  private Button verifyButton;
  private TextView countryCodeTextView;
  private Context context;

  public NumberVerifyFragment() {
    context = MainApplication.getInstance();
  }

  private void bindViews(View rootView) {
    phoneTipView = (TextView) rootView.findViewById(R.id.tip1);
    firstNameTipView = (TextView)rootView.findViewById(R.id.tip2);
    lastNameTipView =(TextView) rootView.findViewById(R.id.tip3);
    phoneDivider = rootView.findViewById(R.id.divider);
    firstNameDivider =  rootView.findViewById(R.id.divider2);
    lastNameDivider =  rootView.findViewById(R.id.divider3);

    firstNameEditText = (EditText)rootView.findViewById(R.id.mEditTextFirstName);
    lastNameEditText = (EditText) rootView.findViewById(R.id.mEditTextLastName);
    phoneEditText = (EditText)rootView.findViewById(R.id.phone_number_et);
    // The phone input type brings up the dial-pad keyboard for this field.
    phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);

    verifyButton = (Button) rootView.findViewById(R.id.phone_number_verify);
    verifyButton.setOnClickListener(new VerifyButtonClickListener(NumberVerifyFragment.this));

    countryCodeTextView = (TextView)rootView.findViewById(R.id.country_code_tv);
    countryCodeTextView.setOnClickListener(new CountryCodeButtonClickListener(NumberVerifyFragment.this));
  }

  /**
   * Every check runs even after one fails, so all invalid fields are marked at once. The inputs
   * are stored on the activity before validation, so it holds them even when no request is sent.
   */
  final void verifyInput() {
    String phone = phoneEditText.getText().toString();
    String firstName = firstNameEditText.getText().toString();
    String lastName = lastNameEditText.getText().toString();
    activity.phoneNumber = phone;
    activity.firstName = firstName;
    activity.lastName = lastName;
    // Each failed check clears a bit; only 4369 means every check passed
    short result = 4369;

    // An empty or unparseable number sets result to 0x1110 (4368), clearing the lowest bit.
    if (TextUtils.isEmpty(phone)) {
      result = 4368;
      phoneTipView.setText(getString(R.string.number_verify_error_tip2));
      phoneTipView.setVisibility(View.VISIBLE);
      phoneDivider.setBackgroundColor(getResources().getColor(R.color.float_button_bg));
    } else if (!isValidPhone(phone)) {
      result = 4368;
      phoneTipView.setText(getString(R.string.number_verify_error_tip));
      phoneTipView.setVisibility(View.VISIBLE);
      phoneDivider.setBackgroundColor(getResources().getColor(R.color.float_button_bg));
    } else {
      phoneTipView.setVisibility(View.INVISIBLE);
      phoneDivider.setBackgroundColor(getResources().getColor(R.color.number_verify_000000));
    }
    if(TextUtils.isEmpty(firstName)) {
      // Clears the 0x10 bit: with a valid phone, 0x1111 & 0x1101 gives 0x1101, which no longer
      // equals 4369.
      result &= 0x1101;
      firstNameTipView.setVisibility(View.VISIBLE);
      firstNameDivider.setBackgroundColor(getResources().getColor(R.color.float_button_bg));
    } else {
      firstNameTipView.setVisibility(View.INVISIBLE);
      firstNameDivider.setBackgroundColor(getResources().getColor(R.color.number_verify_000000));
    }
    if (TextUtils.isEmpty(lastName)) {
      // Clears the 0x100 bit; with the phone and first name also failing, 0x1100 & 0x1011 gives
      // 0x1000.
      result &= 0x1011;
      lastNameTipView.setVisibility(View.VISIBLE);
      lastNameDivider.setBackgroundColor(getResources().getColor(R.color.float_button_bg));
    } else {
      lastNameTipView.setVisibility(View.INVISIBLE);
      lastNameDivider.setBackgroundColor(getResources().getColor(R.color.number_verify_000000));
    }
    if (TextUtils.isEmpty(countryCodeTextView.getText())) {
      // Clears the 0x1000 bit and reuses the phone tip with the empty-number message, overwriting
      // any invalid-number message set above.
      result &= 0x111;
      phoneTipView.setText(getString(R.string.number_verify_error_tip2));
      phoneTipView.setVisibility(View.VISIBLE);
      phoneDivider.setBackgroundColor(getResources().getColor(R.color.float_button_bg));
    }

    // Only an unchanged 0x1111 sends the request, and the loading indicator is shown before
    // requestSmsCode is called.
    if (result == 4369) {
      activity.showLoading();
      activity.requestSmsCode(phone,new SendCodeCallback(this,phone));
    }
  }

  /**
   * Parses against LocaleUtil's region, so a number without a leading + is read as local to that
   * region. Any parse failure or other throwable yields false instead of propagating.
   */
  private boolean isValidPhone(String phoneNumber) {
    try {
      Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance()
          .parse(phoneNumber, LocaleUtil.getRegionCode());
      boolean isValid = false;
      if (pn != null) {
        isValid = PhoneNumberUtil.getInstance().isValidNumber(pn);

        Logger.debug(TAG, " phoneNumber isValid : " + isValid);
      }
      return  isValid;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    return false;
  }



  /**
   * zonecode must be a decimal calling code, because a non-numeric value makes Integer.parseInt
   * throw. The region becomes the lowercase code libphonenumber maps it to; for example, "1" gives
   * "us".
   */
  public void onCountryCodeSelected(String zonecode) {
    countryCodeTextView.setText("+" + zonecode);
    activity.region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(zonecode)).toLowerCase();
    Logger.debug(TAG,"updateSelectCountryCodeTV region " + activity.region);
    if (countryCodeDialog !=null) {
      countryCodeDialog.dismiss();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException for any other host, and the methods below depend on this
    // field being set.
    activity = (NumberVerifyActivity)context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.numberverify_fragment_layout, null);
    bindViews(rootView);

    activity.listener = new VerifyCallback(this);
    // Without a ready SIM the code is left blank, which makes verifyInput fail until a code is
    // picked from the dialog.
    if(!isSimReady()) {
      countryCodeTextView.setText("");
    }else {
      activity.region = LocaleUtil.getRegionCode().toLowerCase();
      countryCodeTextView.setText("+"+ PhoneNumberUtil2.getCountryCallingCode());
    }
    return rootView;
  }

  /**
   * Any exception, such as having no attached activity, counts as not ready.
   */
  public boolean isSimReady() {
    boolean isReady =false;
    try {
      TelephonyManager telephonyManager = (TelephonyManager) getActivity()
          .getSystemService(Context.TELEPHONY_SERVICE);
      isReady =  TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return isReady;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    activity.releaseSmsCodeReceiver();
  }
}
