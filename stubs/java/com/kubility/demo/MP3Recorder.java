// Stand-in for the outside library com.kubility.demo (MP3Recorder, an AudioRecord + LAME mp3
// recorder). The mp3 encoder is not available here: this records the microphone with
// android.media.AudioRecord (16-bit mono at the given sample rate) into the given file as WAV
// data, which Android's MediaPlayer plays whatever the file name says.
package com.kubility.demo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * start() begins a recording on its own thread (isRecording() is true from then on), stop() ends
 * it; a new start() while the last recording is still closing waits for it and then overwrites
 * the file. The handler set with setHandle gets MSG_REC_STARTED / MSG_REC_STOPPED and, on
 * failure, one of the negative MSG_ERROR_* codes (MSG_ERROR_REC_START when the microphone cannot
 * be opened, e.g. without the record permission); the file is then left empty.
 */
public class MP3Recorder {

	public static final int MSG_REC_STARTED = 1;
	public static final int MSG_REC_STOPPED = 2;
	public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = -1;
	public static final int MSG_ERROR_CREATE_FILE = -2;
	public static final int MSG_ERROR_REC_START = -3;
	public static final int MSG_ERROR_AUDIO_RECORD = -4;
	public static final int MSG_ERROR_WRITE_FILE = -6;
	public static final int MSG_ERROR_CLOSE_FILE = -7;

	private static final Object FILE_LOCK = new Object();

	private final String filePath;
	private final int sampleRate;
	private Handler handler;
	private volatile Session current;

	/** One recording; stop clears active. */
	private static class Session {
		volatile boolean active = true;
	}

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public boolean isRecording() {
		Session s = current;
		return s != null && s.active;
	}

	public void stop() {
		Session s = current;
		if (s != null) {
			s.active = false;
		}
	}

	public void start() {
		if (isRecording()) {
			return;
		}
		final Session session = new Session();
		current = session;
		new Thread("MP3Recorder") {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
				synchronized (FILE_LOCK) {
					record(session);
				}
				session.active = false;
			}
		}.start();
	}

	private void send(int what) {
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(what);
		}
	}

	private void record(Session session) {
		if (!session.active) {
			return;
		}
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize <= 0) {
			send(MSG_ERROR_GET_MIN_BUFFERSIZE);
			return;
		}
		RandomAccessFile out;
		try {
			File file = new File(filePath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new RandomAccessFile(file, "rw");
			out.setLength(0);
		} catch (IOException e) {
			send(MSG_ERROR_CREATE_FILE);
			return;
		}
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IllegalStateException("not recording");
			}
		} catch (RuntimeException e) {
			if (audioRecord != null) {
				audioRecord.release();
			}
			close(out);
			send(MSG_ERROR_REC_START);
			return;
		}
		send(MSG_REC_STARTED);
		long dataBytes = 0;
		boolean writeFailed = false;
		byte[] buffer = new byte[minBufferSize];
		try {
			out.write(wavHeader(0));
			long startNanos = System.nanoTime();
			while (session.active) {
				// Never ahead of real time: a microphone source that answers at once (no device
				// pacing) must not fill the disk.
				long due = (System.nanoTime() - startNanos) / 1000000L * sampleRate * 2 / 1000L;
				if (dataBytes >= due) {
					Thread.sleep(10);
					continue;
				}
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read < 0) {
					send(MSG_ERROR_AUDIO_RECORD);
					break;
				}
				if (read == 0) {
					Thread.sleep(10);
					continue;
				}
				out.write(buffer, 0, read);
				dataBytes += read;
			}
			out.seek(0);
			out.write(wavHeader(dataBytes));
		} catch (IOException e) {
			writeFailed = true;
			send(MSG_ERROR_WRITE_FILE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			try {
				audioRecord.stop();
			} catch (IllegalStateException ignored) {
				// already stopped
			}
			audioRecord.release();
		}
		if (!close(out)) {
			return;
		}
		if (!writeFailed) {
			send(MSG_REC_STOPPED);
		}
	}

	private boolean close(RandomAccessFile out) {
		try {
			out.close();
			return true;
		} catch (IOException e) {
			send(MSG_ERROR_CLOSE_FILE);
			return false;
		}
	}

	/** 44-byte WAV header for 16-bit mono PCM at sampleRate with dataBytes of samples. */
	private byte[] wavHeader(long dataBytes) {
		int byteRate = sampleRate * 2;
		byte[] h = new byte[44];
		putAscii(h, 0, "RIFF");
		putInt(h, 4, (int) (36 + dataBytes));
		putAscii(h, 8, "WAVE");
		putAscii(h, 12, "fmt ");
		putInt(h, 16, 16);
		putShort(h, 20, 1);
		putShort(h, 22, 1);
		putInt(h, 24, sampleRate);
		putInt(h, 28, byteRate);
		putShort(h, 32, 2);
		putShort(h, 34, 16);
		putAscii(h, 36, "data");
		putInt(h, 40, (int) dataBytes);
		return h;
	}

	private static void putAscii(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
		b[at + 2] = (byte) (v >> 16);
		b[at + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
	}
}
