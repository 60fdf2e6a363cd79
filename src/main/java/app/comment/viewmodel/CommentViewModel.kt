package app.comment.viewmodel

import androidx.lifecycle.ViewModel
import app.days.repository.CommentRepository

class CommentViewModel(private val repository: CommentRepository) : ViewModel()
