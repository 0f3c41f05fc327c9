/*
 * Copies what the user types in the contact-info row into that row's shared HashMap, each subclass
 * binding one fixed key. afterTextChanged is the only callback that does anything, and
 * PostingJobPostingsActivity later reads these keys when submitting.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.text.Editable
import android.text.TextWatcher

/**
 * 联系信息一栏的输入写进该栏的 itemData（HashMap，键为输入框的 id 名）
 */
abstract class ContactFieldWatcher(private val map: HashMap<String, String>, private val key: String) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Stores the trimmed text on every change, so a cleared field or a null Editable leaves an
        // empty string under the key rather than removing it.
        map[key] = (s ?: "").toString().trim()
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

/** 联系人 */
class SeekersWatcher(map: HashMap<String, String>) : ContactFieldWatcher(map, "tv_seekers")

/** 联系电话 */
class ContactPhoneWatcher(map: HashMap<String, String>) : ContactFieldWatcher(map, "tv_contact_information")

/** 企业名称 */
class EnterpriseNameWatcher(map: HashMap<String, String>) : ContactFieldWatcher(map, "tv_enterprise_name")
