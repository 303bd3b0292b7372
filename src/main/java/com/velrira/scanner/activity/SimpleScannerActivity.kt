/*
 * Shows a live ZXing camera scanner with a banner ad below it, and sends each decoded barcode to
 * ResultActivity. onCreate asks for the camera permission, puts the scanner view in the content
 * frame and loads the banner. The permissionGranted flag, set by the two permission callbacks,
 * decides whether onResume starts the camera and onPause stops it. Each decode shows a toast, logs
 * an analytics event, opens the result screen and re-arms the preview two seconds later.
 */
package com.velrira.scanner.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import me.dm7.barcodescanner.zxing.ZXingScannerView
import com.google.zxing.Result
import com.velrira.scanner.AdConfig
import com.velrira.scanner.R
import com.velrira.scanner.listeners.PermissionCallbacks

class SimpleScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler, PermissionCallbacks {

    /**
     * Stays false until onPermissionGranted runs, and while it is false the lifecycle methods
     * leave the camera alone.
     */
    private var permissionGranted: Boolean = false
    private var scannerView: ZXingScannerView? = null

    private val cameraPermissions: List<String>
        get() = listOf(Manifest.permission.CAMERA)


    override fun handleResult(result: Result) {
        Toast.makeText(
            this, "Contents = " + result.text + ", Format = " + result.barcodeFormat.toString(),
            Toast.LENGTH_SHORT
        ).show()

        val b = Bundle()
        b.putString("code", result.text)
        b.putString("content_type", "Scan_Code")
        b.putString("from", "Scan_Page")
        analytics.logEvent("scanningcode", b)

        val intent = Intent(applicationContext, ResultActivity::class.java)
        intent.putExtra("barcode", result.text)
        // The same intent is recorded as this activity's result, with code 1234, and is also used
        // to open ResultActivity with the text under "barcode".
        setResult(1234, intent)
        startActivity(intent)

        val handler = Handler()
        // Resuming the preview with this activity as handler lets the scanner report another code,
        // two seconds after the result screen is launched.
        handler.postDelayed({ scannerView!!.resumeCameraPreview(this@SimpleScannerActivity) }, 2000)
    }

    override fun onPermissionGranted(requestCode: Int) {
        permissionGranted = true
    }

    override fun onPermissionDenied(requestCode: Int) {
        permissionGranted = false
    }
    private var permissionRequestCode = 120
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_simple_scanner)
        initPermissions(this, cameraPermissions, permissionRequestCode)
        val contentFrame = findViewById<View>(R.id.content_frame) as ViewGroup
        scannerView = ZXingScannerView(this)
        // The scanner is created here, so it is non-null for the !! uses in onPause, onResume and
        // handleResult.
        contentFrame.addView(scannerView)

        loadBannerAd()
    }
    private var adView: com.facebook.ads.AdView? = null
    fun loadBannerAd(){
        adView = com.facebook.ads.AdView(
            this, AdConfig.bannerId,
            com.facebook.ads.AdSize.BANNER_HEIGHT_50
        )

        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(adView)
        adView?.loadAd()
        // Set an ad listener to log success or errors.
        adView?.setAdListener(object : com.facebook.ads.AdListener {
            override fun onAdClicked(ad: com.facebook.ads.Ad?) {

            }

            override fun onAdLoaded(ad: com.facebook.ads.Ad?) {
                Log.d("==on loaded", ad.toString())
            }

            override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {
                Log.d("==on error", "${ad?.toString()}==${error?.errorCode}")
            }

            override fun onLoggingImpression(ad: com.facebook.ads.Ad?) {
                Log.d("==on logging", ad.toString())
            }

        })
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (permissionGranted) {
            scannerView!!.stopCamera()
        }
    }

    override fun onResume() {
        super.onResume()
        if (permissionGranted) {
            // The handler is set before startCamera on every resume.
            scannerView!!.setResultHandler(this)
            scannerView!!.startCamera()
        }
    }
}
