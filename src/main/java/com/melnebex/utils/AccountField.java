/*
 * Describes one field of the driver's account screen. AccountFieldType ties a numeric code to
 * string resources for the field's label and for the title and text of its edit dialog, plus an
 * Android input type. AccountField pairs one such type with whether the user may edit the field.
 * getEnum turns a stored code back into a type.
 */
package com.melnebex.utils;

import android.text.InputType;

import com.melnebex.R;

public class AccountField {

    /**
     * Codes run from 0 to 10, one per constant. Every constant uses the plain text input type, and
     * several reuse one resource for the label, the dialog title and the description.
     */
    public enum AccountFieldType {

        NEUTRAL(0, R.string.about, R.string.about, R.string.about, InputType.TYPE_CLASS_TEXT),
        FIRSTNAME(1, R.string.firstname, R.string.driver_profile_edit_fistname_title, R.string.driver_profile_edit_fistname_text, InputType.TYPE_CLASS_TEXT),
        LASTNAME(2, R.string.lastname, R.string.driver_profile_edit_lastname_title, R.string.driver_profile_edit_lastname_text, InputType.TYPE_CLASS_TEXT),
        TEAM(3, R.string.your_team, R.string.your_team, R.string.your_team, InputType.TYPE_CLASS_TEXT),
        EMAIL(4, R.string.edit_text_email, R.string.driver_profile_edit_email_title, R.string.driver_profile_edit_email_text, InputType.TYPE_CLASS_TEXT),
        PSEUDO(5, R.string.edit_text_nickname, R.string.driver_profile_edit_pseudo_title, R.string.driver_profile_edit_pseudo_text, InputType.TYPE_CLASS_TEXT),
        PASSWORD(6, R.string.password, R.string.driver_profile_edit_pseudo_title, R.string.driver_profile_edit_pseudo_text, InputType.TYPE_CLASS_TEXT),
        CONTRACT_NUMBER(7, R.string.contract_number, R.string.contract_number, R.string.contract_number, InputType.TYPE_CLASS_TEXT),
        START_EFFECTIVE_DATE(8, R.string.start_effective_date, R.string.start_effective_date, R.string.start_effective_date, InputType.TYPE_CLASS_TEXT),
        VIN(9, R.string.title_vin, R.string.title_vin, R.string.title_vin, InputType.TYPE_CLASS_TEXT),
        LICENSE_PLATE(10, R.string.title_license_plate, R.string.title_license_plate, R.string.title_license_plate, InputType.TYPE_CLASS_TEXT);

        private final int value;
        private int idStringResTitle;
        private int idStringResAlertDialogTitle;
        private int idStringResAlertDialogDesc;
        private int inputType;

        AccountFieldType(int value, int idStringResTitle, int idStringResAlertDialogTitle, int idStringResAlertDialogDesc, int inputType) {
            this.value = value;
            this.idStringResTitle = idStringResTitle;
            this.idStringResAlertDialogTitle = idStringResAlertDialogTitle;
            this.idStringResAlertDialogDesc = idStringResAlertDialogDesc;
            this.inputType = inputType;
        }

        /**
         * Scans the constants in order. A code with no match, such as 11 or -1, falls back to
         * NEUTRAL rather than null.
         */
        public static AccountFieldType getEnum(int value) {
            for(AccountFieldType v : values())
                if(v.getValue() == value) return v;
            return NEUTRAL;
        }

        /**
         * Numeric code that getEnum matches for the reverse lookup.
         */
        public int getValue() { return value; }

        public int getIdStringResTitle() {
            return idStringResTitle;
        }

        public int getIdStringResAlertDialogTitle() {
            return idStringResAlertDialogTitle;
        }

        public int getIdStringResAlertDialogDesc() {
            return idStringResAlertDialogDesc;
        }

        public int getInputType() {
            return inputType;
        }
    }

    /**
     * Set only in the constructor, and the class has no setters, so a field's type and editability
     * stay fixed after construction.
     */
    private AccountFieldType mAccountFieldType;
    private boolean          mIsEditable;

    public AccountField(AccountFieldType accountFieldType, boolean isEditable) {
        mAccountFieldType = accountFieldType;
        mIsEditable    = isEditable;
    }

    public final AccountFieldType getAccountFieldType() {
        return mAccountFieldType;
    }

    public final boolean getIsEditable() {
        return mIsEditable;
    }
}
