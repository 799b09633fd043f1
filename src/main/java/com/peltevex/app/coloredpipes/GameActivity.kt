/*
 * onCreate loads the level's line from the pack's asset file and builds a Board over the board
 * container. The board keeps one path of cell indices per colour. A touch down changes it through
 * start and each move through extend, after which the glow cells are recoloured and the pipes
 * redrawn. state is PLAYING only while the screen is resumed and the board unsolved. The first
 * release on a solved board pauses it and calls submit, whose every outcome ends in showDialog.
 */
package com.peltevex.app.coloredpipes

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.utils.ClickSound
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Colored pipes: a level of the pack is a square grid with pairs of coloured dots (a letter each
 * in the pack's file, one level a line). Dragging from a dot draws its pipe cell by cell; a pipe
 * can't enter another colour's dot and cuts any pipe it crosses. When every pair is joined the
 * level is solved and its coins are posted.
 */
class GameActivity : AppCompatActivity() {

    private var state = GameState.STATE_PLAYING
    private var level = 1
    private lateinit var board: Board
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_colored_pipes)
        level = intent.getIntExtra("curentlv", 1)
        progress = findViewById(R.id.progress)
        findViewById<TextView>(R.id.tv_level).text = getString(R.string.pipes_level, level)
        // One level per line, so level 1 is the first line; level must lie between 1 and the
        // file's line count.
        val levels = assets.open("coloredpipes/${LevelsColoredActivity.packName}.txt").bufferedReader().readLines()
        board = Board(this, levels[level - 1], findViewById(R.id.board_container))
    }

    override fun onPause() {
        super.onPause()
        state = GameState.STATE_PAUSED
    }

    override fun onResume() {
        super.onResume()
        // A solved board stays paused after a return, so it can't be submitted twice.
        if (!board.solved()) state = GameState.STATE_PLAYING
    }

    private fun submit(pipes: Int) {
        progress.visibility = View.VISIBLE
        // count is the number of colours on the board, one pipe each.
        val json = JSONObject().put("count", pipes).put("level", level).put("regId", Utils(this).getRegIdVdo())
        val body = RequestBody.create("text/plain; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(json.toString(), this))
        ApiUtils.getAPIService(this).addCoinsjoinPoints(body).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                progress.visibility = View.GONE
                // Any status other than the SUCCESS resource goes to the error dialog without
                // reading the body.
                if (response.code() != resources.getInteger(R.integer.SUCCESS)) return showDialog(getString(R.string.common_error))
                try {
                    val answer = JSONObject(Crypto.Decrypt(response.body(), this@GameActivity))
                    // A stored language_index of 2 picks the messageHindi text; when nothing is
                    // stored, the default is 1.
                    val hindi = getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE).getInt("language_index", 1) == 2
                    showDialog(if (answer.getBoolean("status")) getString(R.string.level_solved)
                            else answer.getString(if (hindi) "messageHindi" else "message"))
                } catch (e: Exception) {
                    // A body that won't decrypt or parse, or that lacks status or the chosen
                    // message key, also ends in the error dialog.
                    showDialog(getString(R.string.common_error))
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                progress.visibility = View.GONE
                showDialog(getString(R.string.common_error))
            }
        })
    }

    /** The level's end: OK leaves the game for the level list. */
    private fun showDialog(message: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<AppCompatTextView>(R.id.txt).text = message
        val ok = dialog.findViewById<AppCompatTextView>(R.id.txt_okay)
        ok.text = getString(R.string.ok)
        ok.setOnClickListener {
            ClickSound(this).playSound()
            dialog.dismiss()
            finish()
        }
        if (!isFinishing) dialog.show()
    }

    @SuppressLint("ViewConstructor")
    inner class Board(context: Context, private val dots: String, container: FrameLayout) : View(context) {
        /**
         * The line holds n by n cells: 25 characters give a 5 by 5 board, and cell c sits at
         * column c % n and row c / n.
         */
        private val n = sqrt(dots.length.toDouble()).toInt()
        /**
         * Cells are whole pixels: a width of 1080 over 5 cells gives 216 each.
         */
        private val cell = (if (DataHandler.getDevice_width() > 0) DataHandler.getDevice_width() else resources.displayMetrics.widthPixels) / n
        private val colours = dots.filter { it != '.' }.toSet()
        /**
         * Each colour's pipe as cell indices in drawing order; it always starts on one of that
         * colour's dots.
         */
        private val paths = HashMap<Char, MutableList<Int>>()
        /**
         * One rounded view per cell, placed under the board and shown in the colour of the pipe
         * that owns the cell.
         */
        private val glow = Array(n * n) { RoundView(context, cell) }
        private var current: Char? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }

        init {
            glow.forEachIndexed { c, view ->
                view.updateCornerRadius(cell / 6f)
                view.visibility = GONE
                // With n = 5 and cell = 216, cell 7 goes to left 432 and top 216.
                container.addView(view, FrameLayout.LayoutParams(cell, cell).apply { leftMargin = c % n * cell; topMargin = c / n * cell })
            }
            container.addView(this, FrameLayout.LayoutParams(cell * n, cell * n))
        }

        /**
         * Six colours repeat by letter: G gives index 6 % 6 = 0, the same red as A.
         */
        private fun colour(dot: Char) = COLOURS[(dot - 'A') % COLOURS.size]

        /**
         * A linear search. extend cuts any pipe it crosses, so a cell belongs to at most one pipe.
         */
        private fun owner(c: Int) = paths.entries.firstOrNull { c in it.value }?.key

        fun joined(dot: Char): Boolean {
            val path = paths[dot] ?: return false
            // A pipe starts on a dot and can't step back onto a cell it holds. A last cell with
            // the same letter is therefore the second dot.
            return path.size > 1 && dots[path.first()] == dot && dots[path.last()] == dot
        }

        /**
         * True at once when the line has no letters.
         */
        fun solved() = colours.all { joined(it) }

        /** A touch on a dot starts its pipe anew; one on a pipe goes on from that cell. */
        private fun start(c: Int): Char? {
            if (dots[c] != '.') {
                paths[dots[c]] = mutableListOf(c)
                return dots[c]
            }
            // A cell in no pipe gives null, and the drag is ignored. Otherwise drawing resumes
            // from the touched cell: [0, 1, 2, 3] touched at 1 becomes [0, 1].
            val dot = owner(c) ?: return null
            paths[dot]!!.let { it.subList(it.indexOf(c) + 1, it.size).clear() }
            return dot
        }

        private fun extend(dot: Char, c: Int) {
            val path = paths[dot]!!
            val last = path.last()
            // Only a step to a side neighbour counts. With n = 5, going from cell 4 to cell 5
            // gives |0 - 4| + |1 - 0| = 5, so the row wrap is refused; a diagonal step gives 2.
            if (abs(c % n - last % n) + abs(c / n - last / n) != 1) return
            // Moving back onto its own pipe cuts the pipe after that cell, which undoes the drag.
            if (c in path) return path.subList(path.indexOf(c) + 1, path.size).clear()
            // A joined pipe grows no further, and another colour's dot can't be entered.
            if (joined(dot) || (dots[c] != '.' && dots[c] != dot)) return
            // Crossing a pipe cuts it from that cell on: [10, 11, 12, 13] entered at 12 keeps [10,
            // 11]. Its first cell is a dot, so the pipe is never emptied.
            owner(c)?.let { other -> paths[other]!!.let { it.subList(it.indexOf(c), it.size).clear() } }
            path.add(c)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Returning false while paused leaves the touch unconsumed, so no drags or submits
            // happen after a solve.
            if (state != GameState.STATE_PLAYING) return false
            val x = (event.x / cell).toInt()
            val y = (event.y / cell).toInt()
            val inside = x in 0 until n && y in 0 until n
            when (event.action) {
                // A press off the board clears current, so the moves that follow do nothing.
                MotionEvent.ACTION_DOWN -> current = if (inside) start(y * n + x) else null
                MotionEvent.ACTION_MOVE -> if (inside) current?.let { extend(it, y * n + x) }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    current = null
                    // Checked on every release; the state change means only the first solved
                    // release submits.
                    if (solved()) {
                        state = GameState.STATE_PAUSED
                        submit(colours.size)
                    }
                }
            }
            glow.forEachIndexed { c, view ->
                val dot = owner(c)
                view.visibility = if (dot == null) GONE else VISIBLE
                if (dot != null) view.changeColor(colour(dot))
            }
            invalidate()
            return true
        }

        override fun onDraw(canvas: Canvas) {
            paint.color = Color.DKGRAY
            paint.strokeWidth = 2f
            for (i in 0..n) {
                canvas.drawLine(0f, (i * cell).toFloat(), (n * cell).toFloat(), (i * cell).toFloat(), paint)
                canvas.drawLine((i * cell).toFloat(), 0f, (i * cell).toFloat(), (n * cell).toFloat(), paint)
            }
            val half = cell / 2f
            // Pipes are a third of a cell wide with round caps, so the segments between cell
            // centres join smoothly.
            paint.strokeWidth = cell / 3f
            for ((dot, path) in paths) {
                paint.color = colour(dot)
                path.zipWithNext { a, b -> canvas.drawLine(a % n * cell + half, a / n * cell + half, b % n * cell + half, b / n * cell + half, paint) }
            }
            dots.forEachIndexed { c, dot ->
                if (dot != '.') {
                    paint.color = colour(dot)
                    canvas.drawCircle(c % n * cell + half, c / n * cell + half, cell * 0.35f, paint)
                }
            }
        }
    }

    companion object {
        private val COLOURS = intArrayOf(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.rgb(255, 140, 0))
    }
}
