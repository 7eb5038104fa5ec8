/*
 * Shows a floating dialog for naming a collection and choosing its color, in one of two modes.
 * Passing createButtonListener selects create mode, which requests a random color pair and shows a
 * discover list of sample entries. Otherwise the dialog is in save mode: the button is relabelled
 * and the prefilled name and colors are loaded. onCreateView applies the current color to the
 * views, builds the color picker row and only then attaches listeners. A picked color updates
 * selectedColor and selectedDarkenedColor, and the create-or-save click passes them with the typed
 * name to the supplied listener before dismissing.
 */
package com.alrenex.collage

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.databinding.NewCollectionDialogBinding
import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.etil.DialogEtil
import com.alrenex.etils.eui.FloatingBaseFragmentEtil
import com.alrenex.etils.extensions.color
import com.alrenex.etils.extensions.intArray
import com.alrenex.etils.extensions.string
import com.alrenex.etils.setBouncyClickListener
import java.util.Calendar

class CollectionNameDialog(private val prefillName: String? = null,
                           private val prefillColor: Int? = null,
                           private val prefillDarkenedColor: Int? = null,
                           private val createButtonListener: CreateButtonListener? = null,
                           private val saveButtonListener: SaveButtonListener? = null
) : FloatingBaseFragmentEtil() {

  /**
   * Assigned only in onCreateView, so getMainDialogContainer and getBlackScrim must not be called
   * before the view is created.
   */
  private lateinit var binding: NewCollectionDialogBinding

  override fun getMainDialogContainer(): View = binding.mainDialogContainer

  override fun getBlackScrim(): View = binding.blackScrim

  /**
   * Tracks whether the name field is non-empty; the button stays clickable either way, and this
   * flag decides whether a click proceeds or shows the empty-name dialog.
   */
  private var isCreateOrSaveButtonEnabled = false

  /**
   * Holds -1 until create mode's random pick, a save-mode prefill or a picker selection sets it.
   */
  private var selectedColor = -1
  private var selectedDarkenedColor = -1

  interface CreateButtonListener {
    fun onCreateButtonClicked(collectionName: String, color: Int, darkenedColor: Int)
  }

  interface SaveButtonListener {
    fun onSaveButtonClicked(collectionName: String, color: Int, darkenedColor: Int)
  }

  private val collectionNameTextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    // An empty or null text dims the button to 0.3 alpha, and any text restores full opacity.
    override fun afterTextChanged(s: Editable?) {
      isCreateOrSaveButtonEnabled = s != null && s.isNotEmpty()
      binding.createOrSaveButton.alpha = if (isCreateOrSaveButtonEnabled) 1f else 0.3f
    }

  }

  private val isColorPickerRowShown: Boolean
    get() = binding.colorPickerRecyclerView.isVisible

  /**
   * The mode depends only on whether a create listener was given, so a dialog with neither
   * listener still runs the save-mode setup.
   */
  private val isCreateMode = createButtonListener != null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = NewCollectionDialogBinding.inflate(inflater, container, false)

    if (isCreateMode) {
      initDiscoverRecyclerView()

      ColorHelper.getRandomColorAndDarkenedColor(requireContext()) { color, darkenedColor ->
        selectedColor = color
        selectedDarkenedColor = darkenedColor
      }
    } else {
      binding.createOrSaveButton.text = requireContext().string(
          R.string.collection_dialog_save_button)

      // Save mode, so prefill the existing data
      if (prefillName != null) {
        // The watcher is attached only in initListeners, so it is run once here to enable Save for
        // the prefilled name.
        binding.collectionNameInput.setText(prefillName)
        collectionNameTextWatcher.afterTextChanged(binding.collectionNameInput.text)
      }
      if (prefillColor != null) {
        selectedColor = prefillColor
      }
      if (prefillDarkenedColor != null) {
        selectedDarkenedColor = prefillDarkenedColor
      }
    }

    // Runs after the mode-specific branch so the views pick up the random or prefilled color
    // instead of the initial -1.
    colorizeViews(selectedColor)

    initColorPickerRecyclerView()

    initListeners()

    return binding.root
  }

  private fun initListeners() {
    // don't let clicks on big dialog container propagate to top i.e. dismiss
    binding.mainDialogContainer.setOnClickListener { }

    binding.collectionNameInput.addTextChangedListener(collectionNameTextWatcher)

    binding.createOrSaveButton.setBouncyClickListener {
      handleCreateOrSaveButtonClick()
    }

    // The dot toggles the picker row, using the row's visibility as the only record of whether it
    // is open.
    binding.colorPickerDot.setBouncyClickListener {
      if (isColorPickerRowShown) {
        hideColorPickerRow()
      } else {
        showColorPickerRow()
      }
    }
  }

  /**
   * Each non-null listener receives the same name and color pair, so a dialog given both listeners
   * reports through both.
   */
  private fun handleCreateOrSaveButtonClick() {
    if (!isCreateOrSaveButtonEnabled) {
      DialogEtil.showCustomDialog(requireContext(),
                                  R.string.no_collection_text_dialog_title,
                                  R.string.no_collection_text_dialog_description)
      return
    }

    createButtonListener?.onCreateButtonClicked(
        binding.collectionNameInput.text.toString(), selectedColor, selectedDarkenedColor)

    saveButtonListener?.onSaveButtonClicked(
        binding.collectionNameInput.text.toString(), selectedColor, selectedDarkenedColor)

    dismissWithExitAnimation()
  }

  private fun colorizeViews(color: Int) {
    binding.collectionNameContainer.setBackgroundColor(color)
    binding.colorPickerDot.background = ColorPickerItemViewHolder.createGradientDrawable(color)
    binding.createOrSaveButton.setTextColor(color)
  }

  private fun initColorPickerRecyclerView() {
    val context = requireContext()
    binding.colorPickerRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    // Each adapter row comes from the collection_colors resource array, and picking one recolors
    // the views and closes the row.
    binding.colorPickerRecyclerView.adapter = ColorPickerAdapter(context.intArray(R.array.collection_colors).toList(), object : ColorPickerAdapter.Listener {
      override fun onColorSelected(color: Int) {
        colorizeViews(color)
        selectedColor = color
        // The darkened color is looked up at the index the chosen color has in
        // ColorHelper.getColors, so this relies on the two ColorHelper lists being parallel and
        // containing the picked color.
        selectedDarkenedColor = ColorHelper.getDarkenedColors(context)[ColorHelper.getColors(context).indexOf(color)]
        hideColorPickerRow()
      }
    })
  }

  private fun showColorPickerRow() {
    binding.colorPickerRecyclerView.visibility = View.VISIBLE
  }

  private fun hideColorPickerRow() {
    binding.colorPickerRecyclerView.visibility = View.GONE
  }

  /**
   * Fills the discover section with two fixed sample entries whose participant counts rise with
   * the days elapsed since the calendar date set below.
   */
  private fun initDiscoverRecyclerView() {
    binding.discoverContainer.visibility = View.VISIBLE

    val context = requireContext()

    val calendar = Calendar.getInstance().apply {
      set(Calendar.MONTH, Calendar.JANUARY)
      set(Calendar.DAY_OF_YEAR, 26)
      set(Calendar.YEAR, 2022)
    }

    // Participant counts grow by 5 for every day since the start date
    val participantsIncrease =
        5 * DateEtil.getNumDaysBetween(calendar.timeInMillis, DateEtil.getTodayCalendar().timeInMillis)

    // For example, after 10 days participantsIncrease is 50, so the first entry shows 120 others
    // and the second shows 213.
    val startingPlusParticipants = 70
    val sampleDiscover1 = DiscoverModel(
        context.color(R.color.collage_green),
        "Growing Plant",
        "Mara Lind is taking pictures of the fiddle leaf fig in the sunny corner of her New York apartment.",
        "${participantsIncrease + startingPlusParticipants} others are participating.",
    )

    val sampleDiscover2 = DiscoverModel(
        context.color(R.color.collage_orange),
        "Breakfast",
        "Nora Quill is taking pictures of her breakfast every morning as both a reminder to eat and to improve her cooking skills.",
        "${participantsIncrease + 163} others are participating.",
    )

    val sampleDiscoverModels = listOf(
        sampleDiscover1,
        sampleDiscover2,
    )

    binding.discoverRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    binding.discoverRecyclerView.adapter = DiscoverAdapter(sampleDiscoverModels)
  }

  companion object {
    /**
     * Identifies this dialog when it is shown or looked up by tag.
     */
    const val TAG = "NewCollectionDialog"
  }

}
