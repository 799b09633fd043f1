package com.peltevex.app.sdownloader.viewmodel

import androidx.lifecycle.ViewModel

/** The data-binding browser's view model; the screen only declares it. */
class VideoOnlyActViewModel : ViewModel()
