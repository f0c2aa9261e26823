/*
 * Shows a header and a message box. Send hands the header as the subject and the typed text as the
 * body to an email app addressed to the support address.
 */
package com.telbeza.lonestar.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.telbeza.Lonestar.fmsports.R

/**
 * Report an issue or send feedback: the header comes with the intent ("report_issue" or
 * "send_feedback"), and Send hands the message to an email app.
 */
class ContactSupportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_support)

        // If both extras are present, report_issue wins. With neither, the header text is empty
        // and the email's subject extra is null.
        val header = intent.getStringExtra("report_issue") ?: intent.getStringExtra("send_feedback")
        findViewById<TextView>(R.id.txt_support_header).text = header
        val messageInput = findViewById<EditText>(R.id.input_support_message)

        findViewById<Button>(R.id.btn_send).setOnClickListener {
            // ACTION_SENDTO with a mailto URI is answered only by apps that handle email
            // addresses.
            val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)))
            email.putExtra(Intent.EXTRA_SUBJECT, header)
            email.putExtra(Intent.EXTRA_TEXT, messageInput.text.toString())
            try {
                // startActivity throws ActivityNotFoundException when no email app is installed,
                // so the user gets a toast instead of a crash.
                startActivity(email)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, getString(R.string.msg_no_email_app), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
