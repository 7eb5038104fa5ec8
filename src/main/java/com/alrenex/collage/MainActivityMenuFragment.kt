/*
 * Menu fragment that inflates its view binding and lets SettingsHelper set up settings when an
 * activity is attached. It then shows either the sign-in container or the signed-in user's email
 * and profile picture.
 */
package com.alrenex.collage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.alrenex.collage.databinding.MainActivityMenuFragmentBinding
import com.alrenex.collage.util.AuthUtil
import com.alrenex.etils.BaseFragmentEtil_useFloatingBaseFragment
import com.google.firebase.auth.FirebaseAuth

class MainActivityMenuFragment : BaseFragmentEtil_useFloatingBaseFragment() {
  private lateinit var binding: MainActivityMenuFragmentBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
    binding = MainActivityMenuFragmentBinding.inflate(inflater, container, false)

    // With no attached activity, settings setup is skipped, but user details are still filled in.
    activity?.let {
      val settingsHelper = SettingsHelper(binding, it)
      settingsHelper.init()
    }

    initUserDetails()

    return binding.root
  }

  private fun initUserDetails() {
    binding.apply {
      signInContainer.visibility = if (AuthUtil.isLoggedIn()) View.GONE else View.VISIBLE
      loggedInUserSection.visibility = if (AuthUtil.isLoggedIn()) View.VISIBLE else View.GONE

      // If the login check passes but currentUser is null, the user section stays visible with its
      // email and picture left unset.
      if (AuthUtil.isLoggedIn()) {
        FirebaseAuth.getInstance().currentUser?.let { user ->
          userEmail.text = user.email
          Glide.with(requireActivity())
            .load(user.photoUrl)
            .centerCrop()
            .into(userProfilePicture)
        }
      }
    }
  }
}
