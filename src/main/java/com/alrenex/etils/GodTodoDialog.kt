package com.alrenex.etils

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.alrenex.etils.databinding.GodTodoDialogBinding
import com.alrenex.etils.etil.ColorEtil
import com.alrenex.etils.etil.FirebaseEtil
import com.alrenex.etils.etil.KeyboardEtil
import com.alrenex.etils.etil.VibrationEtil
import com.alrenex.etils.etil.getDpToPx
import com.alrenex.etils.eui.FloatingBaseFragmentEtil
import com.alrenex.etils.eui.FloatingMenuFragmentEtil
import com.alrenex.etils.extensions.attributeColor
import com.google.firebase.firestore.ListenerRegistration

import timber.log.Timber

class GodTodoDialog(
    anchorView: View? = null,
    anchorOffsetX: Float = 0f,
    anchorOffsetY: Float = 0f,
    private val listener: GodTodoPresenter.Listener,
) : FloatingBaseFragmentEtil(
  anchorView = anchorView,
  anchorOffsetX = anchorOffsetX,
  anchorOffsetY = anchorOffsetY,
) {

  /**
   * Set in onCreateView. Any use before that, including getBlackScrim, throws because the property
   * is lateinit.
   */
  private lateinit var binding: GodTodoDialogBinding

  /**
   * These lists are shared by reference with the adapters built in initTodoRecyclerView. They must
   * be changed in place and followed by a notify call, never replaced.
   */
  private val uncompletedTodos = mutableListOf<InternalTodoFS>()
  private val completedTodos = mutableListOf<InternalTodoFS>()
  /**
   * Kept so that onDestroyView can stop the snapshot listener. It stays null until
   * initTodoRecyclerView runs.
   */
  private var todosRegistration: ListenerRegistration? = null

  override fun getBlackScrim() = binding.blackUnderlay

  override fun getMainDialogContainer() = binding.mainDialogContainer

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Must run first, because both of the following calls read binding.
    binding = GodTodoDialogBinding.inflate(inflater)
    initTodoRecyclerView()
    attachListeners()
    return binding.root
  }

  private fun initTodoRecyclerView() {
    binding.godTodosRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, /* reverseLayout= */ false)
    binding.godCompletedTodosRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, /* reverseLayout= */ false)
    // Both adapters share one row listener, so checking and deleting work the same way in either
    // list.
    val adapter = GodTodoAdapter(uncompletedTodos, godTodoListener)
    binding.godTodosRecyclerView.adapter = adapter
    val completedTodoAdapter = GodTodoAdapter(completedTodos, godTodoListener)
    binding.godCompletedTodosRecyclerView.adapter = completedTodoAdapter

    // Listens for as long as the view exists, so created, checked and deleted todos show at once.
    todosRegistration = InternalTodoFS.queryForUser(/* author= */ "todo-owner@mail.example")
      .addSnapshotListener { snapshot, error ->
        if (FirebaseEtil.handleFirebaseFirestoreException(error, "Error while fetching internal todos")) return@addSnapshotListener

        // The helper receives the error, and a true result skips the snapshot. The !! on the next
        // line therefore relies on the snapshot being non-null whenever the helper returns false.
        Timber.d("Successfully fetched internal todos")
        val todos = snapshot!!.toObjects(InternalTodoFS::class.java)
        todos.forEach { todo ->
          if (todos.none { currentTodo -> TextUtils.equals(currentTodo.id, todo.id) }) {
            todos.add(todo)
          }
        }
        // Both lists are rebuilt from the fetched set, so an item shows in exactly one list
        // according to its checked flag, and an empty set empties both.
        uncompletedTodos.clear()
        uncompletedTodos.addAll(todos.filter { !it.isChecked })
        // Redraws every row, because no per-item changes are computed.
        adapter.notifyDataSetChanged()
        completedTodos.clear()
        completedTodos.addAll(todos.filter { it.isChecked })
        completedTodoAdapter.notifyDataSetChanged()
      }
  }

  /**
   * Removing the registration here stops late snapshots from touching the binding and adapters of
   * a destroyed view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    todosRegistration?.remove()
  }

  /**
   * Property initializers run at construction, before onCreateView. So the adapters never receive
   * an uninitialized listener, even though this property is declared below initTodoRecyclerView.
   */
  private val godTodoListener = object : GodTodoViewHolder.Listener {
    override fun onTodoChecked(id: String, isChecked: Boolean) {
      // Only the remote field is written here; the snapshot listener then moves the row.
      InternalTodoFS.updateField(id, InternalTodoFS::isChecked.name, isChecked)
    }

    override fun onTodoClick(id: String, view: View, offsetX: Float, offsetY: Float) {
      // Opens a one-item menu just below the tapped point, with 8 dp converted to pixels and added
      // to the vertical offset. It goes to childFragmentManager, which ties it to this dialog.
      FloatingMenuFragmentEtil(
        menuAnchorView = view,
        anchorOffsetX = offsetX,
        anchorOffsetY = offsetY + 8.getDpToPx(),
        isAnchoredFromCenter = true,
        floatingMenuTheme = FloatingMenuFragmentEtil.FloatingMenuTheme(
          context = requireContext(),
          menuBackgroundColor = requireContext().attributeColor(R.attr.fgPrimary),
          menuTextColor = requireContext().attributeColor(R.attr.bgPrimary),
          menuDividerColor = requireContext().attributeColor(R.attr.fgPrimaryT05),
          menuRippleColor = requireContext().attributeColor(R.attr.fgPrimaryT10),
          bottomMenuBackgroundColor = requireContext().attributeColor(R.attr.fgPrimary),
          navigationBarColor = requireContext().attributeColor(R.attr.fgPrimary),
        )
      ).setFloatingMenuItems(
        listOf(
          FloatingMenuFragmentEtil.FloatingMenuItem.TextRow(
            labelResource = R.string.god_todo_delete,
            labelResourceRes = R.drawable.ic_delete_icon,
            onClickListener = {
              InternalTodoFS.deleteOnFirebase(id)
            },
          )
        )
      ).show(childFragmentManager, "God todo item menu")
    }
  }

  private fun attachListeners() {
    binding.root.setBouncyClickListener { dismissWithExitAnimation() }

    binding.newTodoEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      // Recolors the button on every edit. Non-empty text gives a yellow highlight with white
      // text, and empty text gives faded theme colors. This matches the check that onTodoCreate
      // makes.
      override fun afterTextChanged(s: Editable?) {
        binding.newTodoCreateButton.setBackgroundColor(
          if (isCreateButtonActive()) {
            binding.newTodoCreateButton.resources.getColor(R.color.yellow_highlight)
          } else {
            ColorEtil.getAttributeColor(binding.newTodoCreateButton.context, R.attr.fgPrimaryT30)
          },
        )
        binding.newTodoCreateButton.setTextColor(
          if (isCreateButtonActive()) {
            binding.newTodoCreateButton.resources.getColor(R.color.white)
          } else {
            ColorEtil.getAttributeColor(binding.newTodoCreateButton.context, R.attr.fgPrimaryT40)
          },
        )
      }
    })

    binding.newTodoEditText.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
    binding.newTodoEditText.setOnEditorActionListener { v, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        // Hides the keyboard after Done even when the field is empty and nothing is created.
        onTodoCreate(v)
        KeyboardEtil.hideKeyboard(v)
      }
      // If false, don't "consume" the event and pass it down, allowing the keyboard to respond to it
      return@setOnEditorActionListener false
    }

    binding.newTodoCreateButton.setOnClickListener {
      onTodoCreate(it)
    }
  }

  /**
   * The Done key and the button both call this. The vibration comes before the check, so an empty
   * field still gives feedback but sends nothing. Otherwise the text goes to the listener and the
   * field is cleared. Clearing it makes the text watcher restore the faded button colors.
   */
  private fun onTodoCreate(v: View) {
    VibrationEtil.vibrate(v)
    if (!isCreateButtonActive()) return
    listener.onCreateButtonClick(todoText = binding.newTodoEditText.text!!.toString())
    binding.newTodoEditText.setText("")
  }

  fun isCreateButtonActive(): Boolean {
    return binding.newTodoEditText.length() > 0
  }

}
