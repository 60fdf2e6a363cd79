package app.comment.viewmodel

import androidx.lifecycle.ViewModel
import app.days.repository.CommentRepository

/**
 * Care-diary comments over CommentRepository; AppModule2 registers it with Factory kind.
 */
class CommentViewModel(private val repository: CommentRepository) : ViewModel()
