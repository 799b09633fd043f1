package com.peltevex.app.sdownloader.ssaver.adapters

import android.app.Activity
import com.peltevex.app.sdownloader.ssaver.constants.StatusModel
import com.peltevex.app.sdownloader.ssaver.interfaces.StatusClickInterface

/** Grid of recent video statuses: a still frame with a play mark; a tap reports the position. */
class VideoAdapter(activity: Activity, statuses: ArrayList<StatusModel>, clickInterface: StatusClickInterface) :
    RecentAdapter(activity, statuses, clickInterface)
