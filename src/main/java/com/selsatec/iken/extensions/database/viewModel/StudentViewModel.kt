/*
 * Exposes one student's record and its edits to the UI, backed by a StudentRepository built over
 * the StudentDAO from ikenDB. getStudent creates the repository and the LiveData lazily, bound to
 * the first userId it receives. Every write method calls getStudent first, then runs the
 * repository call in a coroutine on the IO dispatcher and returns that Job.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selsatec.iken.extensions.database.dao.StudentDAO
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.StudentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StudentViewModel(application: Application) : AndroidViewModel(application) {
    var studentDao: StudentDAO = ikenDB.getDatabase(application).studentDao()
    private lateinit var repository: StudentRepository
    private lateinit var students: LiveData<StudentEntity>
    /**
     * Set only by userExistOrNot when its coroutine finishes, so it holds the answer only after
     * that Job completes.
     */
    var userExist = false

    // Creates the repository for the given user on first access only
    fun getStudent(userId: Int): LiveData<StudentEntity> {
        // Later calls with a different userId skip this block and keep the first user's repository
        // and LiveData.
        if (!this::students.isInitialized) {
            students = MutableLiveData()
            loadUsers(userId)
        }
        return students
    }

    private fun loadUsers(userId: Int) {
        repository = StudentRepository(studentDao, userId)
        // Replaces the placeholder MutableLiveData set in getStudent with the repository's
        // LiveData.
        students = repository.singleStudentsData
    }

    fun insert(studentEntity: StudentEntity, userId: Int) = viewModelScope.launch(Dispatchers.IO) {
        // Makes sure the lateinit repository is set; without this, the next line throws
        // UninitializedPropertyAccessException.
        getStudent(userId)
        repository.insert(studentEntity)
    }

    fun deleteUser(userId: Int) = viewModelScope.launch(Dispatchers.IO) {
        getStudent(userId)
        repository.userDelete(userId)
    }

    fun updateStudentProfile(userId:Int ,studentEntity: StudentEntity) = viewModelScope.launch(Dispatchers.IO) {
        getStudent(userId)
        repository.updateStudentProfile(studentEntity)
    }
    fun updateProfile( userId:Int,firstName: String, lastName: String,
        email: String, sex: String, address: String,
        dob:String) = viewModelScope.launch(Dispatchers.IO) {
        getStudent(userId)
        repository.updateProfile(userId,firstName,lastName,email,sex,address,dob)
    }

    fun updateUserImage(userId: Int,profileImage:String) = viewModelScope.launch(Dispatchers.IO) {
        getStudent(userId)
        repository.updateImage(userId,profileImage)
    }

    fun updateUserPassword(userId: Int,password:String) = viewModelScope.launch(Dispatchers.IO) {
        getStudent(userId)
        repository.updateUserPassword(userId,password)
    }

    fun userExistOrNot(userId: Int) = viewModelScope.launch(Dispatchers.IO) {
        getStudent(userId)
        userExist = repository.userExistOrNot(userId)
    }
}
