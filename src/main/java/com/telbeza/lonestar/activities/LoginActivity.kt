/*
 * Both actions check the input locally before calling AccountApiClient. A successful sign in saves
 * the user and returns a result to the caller, while every other outcome ends in showMessage. The
 * progress bar is shown when a request starts and hidden by showMessage, so after a successful
 * sign in it stays visible until finish().
 */
package com.telbeza.lonestar.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api.AccountApiClient
import com.telbeza.Lonestar.fmsports.R
import helpers.EulaPrefs
import service.UserStore

/**
 * Sign in with email and password, or ask for a password reset link. On success the user is
 * stored and the caller gets account_link_action "link" with the redeem extras it passed in.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var messageText: TextView
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        emailInput = findViewById(R.id.input_email)
        passwordInput = findViewById(R.id.input_password)
        messageText = findViewById(R.id.txt_login_message)
        progress = findViewById(R.id.progress_login)

        findViewById<Button>(R.id.btn_sign_in).setOnClickListener { signIn() }
        findViewById<Button>(R.id.btn_forgot_password).setOnClickListener { resetPassword() }
    }

    private fun signIn() {
        val email = emailInput.text.toString().trim()
        val password = passwordInput.text.toString()
        // The email is trimmed but the password is not, so spaces in a password count. An empty
        // field stops before any request is made.
        if (email.isEmpty() || password.isEmpty()) {
            showMessage(getString(R.string.msg_enter_email_password))
            return
        }

        progress.visibility = View.VISIBLE
        // The callbacks may come on a network thread.
        AccountApiClient.getInstance().login(email, password, { response ->
            runOnUiThread {
                // The user is saved to EulaPrefs and UserStore before the result is set, so the
                // caller already finds the account stored.
                EulaPrefs.setUser(response.customerId, response.email)
                UserStore.storeUser(this, response)
                // The redeem flag is passed back from the launching intent and defaults to false.
                // askForRedeemDialog and isVoucherRedeemAttempted always carry that same value.
                val redeem = intent.getBooleanExtra("isVoucherRedeemAttempted", false)
                val data = Intent()
                data.putExtra("account_link_action", "link")
                data.putExtra("askForRedeemDialog", redeem)
                data.putExtra("isVoucherRedeemAttempted", redeem)
                // Taken from BaseActivity's shared companion field, which may still be null.
                data.putExtra("voucherCode", BaseActivity.voucherCode)
                // The result must be set before finish() for the caller to receive it.
                setResult(RESULT_OK, data)
                finish()
            }
        }, { message ->
            runOnUiThread { showMessage(message) }
        })
    }

    private fun resetPassword() {
        val email = emailInput.text.toString().trim()
        // A reset needs only the email.
        if (email.isEmpty()) {
            showMessage(getString(R.string.msg_enter_email))
            return
        }

        progress.visibility = View.VISIBLE
        // Whether the reset succeeds or fails, the outcome is shown in the message line: the
        // server's message or the error text.
        AccountApiClient.getInstance().resetPassword(email, { response ->
            runOnUiThread { showMessage(response.message) }
        }, { message ->
            runOnUiThread { showMessage(message) }
        })
    }

    /**
     * Each outcome goes through here, so this is where the progress bar is hidden.
     */
    private fun showMessage(message: String?) {
        progress.visibility = View.GONE
        messageText.text = message
        messageText.visibility = View.VISIBLE
    }
}
