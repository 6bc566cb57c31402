/*
 * Keeps the transaction history as one list that grows a page at a time from the server.
 * fetchTransactions and loadMore both go through load, which raises a loading flag, calls the
 * repository and then either replaces the list (page 1) or appends to it. On success it records
 * the page number and whether another page may follow. A failed call leaves the list, page and
 * hasMore unchanged and sets errorMessage instead, and the UI only observes the read-only
 * StateFlows.
 */
package com.example.devalery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.devalery.data.model.TransactionResponse
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.data.repository.TransactionRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// ViewModel para el historial de operaciones, página a página
class TransactionsViewModel : ViewModel() {
    private val repository = TransactionRepository(RetrofitClient.transactionApiService)

    private val _transactions = MutableStateFlow<List<TransactionResponse>>(emptyList())
    val transactions: StateFlow<List<TransactionResponse>> = _transactions

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore

    private val _hasMore = MutableStateFlow(false)
    val hasMore: StateFlow<Boolean> = _hasMore

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    // The last page that came back
    private var page = 0

    /**
     * Loads the first page again; the list is replaced when it arrives.
     */
    fun fetchTransactions(token: String) = load(token, 1)

    fun loadMore(token: String) {
        // Asks for page + 1, and page only moves forward on success, so after a failed load this
        // retries the same page.
        if (_hasMore.value && !_isLoadingMore.value) load(token, page + 1)
    }

    private fun load(token: String, target: Int) {
        viewModelScope.launch {
            // Page 1 drives isLoading and later pages drive isLoadingMore, so a refresh and a
            // load-more can be shown apart.
            val loading = if (target == 1) _isLoading else _isLoadingMore
            loading.value = true
            _errorMessage.value = null

            try {
                val response = repository.getTransactions(token, target, PAGE_SIZE)

                if (response.isSuccessful) {
                    val list = response.body() ?: emptyList()
                    // With PAGE_SIZE 10, a first page of 10 rows sets hasMore and a second page of
                    // 3 rows clears it. With exactly 20 rows in all, page 3 comes back empty,
                    // appends nothing and clears it.
                    _transactions.value = if (target == 1) list else _transactions.value + list
                    page = target
                    // Only a full page can have another one after it.
                    _hasMore.value = list.size == PAGE_SIZE
                } else {
                    _errorMessage.value = "Error: ${response.code()} ${response.message()}"
                }
            } catch (e: Exception) {
                // Any exception, including a refused connection, gets this one fixed message, and
                // the finally block still lowers the flag.
                _errorMessage.value = "Error de conexión"
            } finally {
                loading.value = false
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
