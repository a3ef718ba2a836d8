/*
 * Stand-in for the SoundTouch audio player (com.smp.soundtouchandroid), which is not served by
 * any registry. It reads a 16-bit PCM WAV file, changes its pitch by the given semitones and its
 * speed by the given tempo with plain resampling and block repetition, and writes the result to an
 * android.media.AudioTrack. Only the members that the app calls are here.
 */
package com.smp.soundtouchandroid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class f implements Runnable {

	private static final int BLOCK_MILLIS = 20;

	private final int sampleRate;
	private final int channels;
	private final short[] output;
	private boolean started;

	/** Reads and processes the WAV file; throws IOException when it cannot be read as one. */
	public f(int id, String path, float tempo, float pitchSemitones) throws IOException {
		byte[] bytes;
		try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
			bytes = new byte[in.available()];
			in.readFully(bytes);
		}
		ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (bytes.length < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157)
			throw new IOException("Not a WAV file: " + path);
		int rate = 0, channelCount = 0, bits = 0, dataOffset = -1, dataSize = 0;
		for (int pos = 12; pos + 8 <= bytes.length; pos += 8 + wav.getInt(pos + 4) + (wav.getInt(pos + 4) & 1)) {
			int chunk = wav.getInt(pos), size = wav.getInt(pos + 4);
			if (chunk == 0x20746d66) { // "fmt "
				channelCount = wav.getShort(pos + 10);
				rate = wav.getInt(pos + 12);
				bits = wav.getShort(pos + 22);
			} else if (chunk == 0x61746164) { // "data"
				dataOffset = pos + 8;
				dataSize = Math.min(size, bytes.length - dataOffset);
				break;
			}
		}
		if (rate <= 0 || channelCount <= 0 || bits != 16 || dataOffset < 0)
			throw new IOException("Not a 16-bit PCM WAV file: " + path);
		sampleRate = rate;
		channels = channelCount;
		int frames = dataSize / 2 / channels;
		short[] input = new short[frames * channels];
		wav.position(dataOffset);
		wav.asShortBuffer().get(input);
		output = process(input, tempo, (float) Math.pow(2, pitchSemitones / 12.0));
	}

	/**
	 * Resampling by the pitch factor changes pitch and speed together; repeating or dropping short
	 * blocks then brings the length to the one the tempo asks for.
	 */
	private short[] process(short[] input, float tempo, float pitch) {
		int inFrames = input.length / channels;
		int resampledFrames = (int) (inFrames / pitch);
		int outFrames = (int) (inFrames / tempo);
		int block = Math.max(1, sampleRate * BLOCK_MILLIS / 1000);
		double stretch = (double) outFrames / Math.max(1, resampledFrames);
		short[] out = new short[outFrames * channels];
		for (int i = 0; i < outFrames; i++) {
			int blockStart = (int) ((i / block) / stretch) * block;
			int resampledIndex = Math.min(Math.max(0, resampledFrames - 1), blockStart + i % block);
			double source = resampledIndex * (double) pitch;
			int s0 = (int) source;
			int s1 = Math.min(inFrames - 1, s0 + 1);
			double frac = source - s0;
			for (int c = 0; c < channels; c++)
				out[i * channels + c] = (short) (input[s0 * channels + c] * (1 - frac) + input[s1 * channels + c] * frac);
		}
		return out;
	}

	/** Waits for j(), then plays the processed audio through an AudioTrack. */
	@Override
	public void run() {
		synchronized (this) {
			while (!started) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		int channelMask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		int minBuffer = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096), AudioTrack.MODE_STREAM);
		byte[] bytes = new byte[output.length * 2];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(output);
		track.play();
		for (int pos = 0; pos < bytes.length; pos += 4096)
			track.write(bytes, pos, Math.min(4096, bytes.length - pos));
		track.stop();
		track.release();
	}

	/** The duration of the processed audio, in milliseconds. */
	public long d() {
		return output.length / channels * 1000L / sampleRate;
	}

	/** Starts playback. */
	public synchronized void j() {
		started = true;
		notifyAll();
	}

}
