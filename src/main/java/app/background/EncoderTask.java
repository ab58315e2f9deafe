/*
 * Runs one of two background loops on a shared Muxer, chosen by mode. Mode 0 sets running,
 * prepares the muxer, starts video and runs the video loop, and it reaches stop() through finally.
 * Any other mode reads PCM from the playback and mic AudioRecords, mixes them into one stream and
 * feeds the audio encoder. It then drains encoded frames into the muxer's audio track. The audio
 * loop runs only while the muxer's running flag is true, so it must start after mode 0 has set
 * that flag. It returns at once if it starts earlier.
 */
package app.background;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class EncoderTask implements Runnable {
    public final int mode;
    public final Muxer muxer;

    public EncoderTask(Muxer muxer, int mode) {
        this.mode = mode;
        this.muxer = muxer;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // This is set before preparing so an audio task started alongside sees running ==
                // true. An audio task that checks its loop before this line exits without encoding
                // anything.
                this.muxer.running = true;
                try {
                    this.muxer.prepareMuxer2();
                    this.muxer.startVideoRecording2();
                    Log.i("MuxerEngine", "Bắt đầu vòng lặp ghi hình.");
                    this.muxer.processVideo2();
                } catch (Exception e) {
                    Log.e("MuxerEngine", "Lỗi nghiêm trọng trong quá trình ghi hình.", e);
                } finally {
                    Log.i("MuxerEngine", "Kết thúc quá trình ghi hình, giải phóng tài nguyên.");
                    // Placed in finally so stop() is reached whether the video loop returns or
                    // throws.
                    this.muxer.stop();
                }
                return;
            default:
                final Muxer muxer = this.muxer;
                // Skips audio when either flag disables it, the encoder is missing, or both record
                // sources are null. One source is enough, and the missing one contributes silence.
                if (!muxer.isAudioEnabled() || !muxer.audioEnabled ||
                        muxer.audioEncoder == null || (muxer.playbackAudioRecord == null && muxer.micAudioRecord == null)) {
                    Log.w("MuxerEngine", "processAudio() Bỏ qua xử lý audio vì audio không được kích hoạt hoặc chưa được cấu hình đúng.");
                    return;
                }
                // 1024 samples per read. At 16-bit PCM the mixed output holds up to 2048 bytes per
                // encoder input.
                final short bufferSize = 1024;
                short[] playbackBuffer = new short[bufferSize];
                short[] micBuffer = new short[bufferSize];
                byte[] mixedBuffer = new byte[bufferSize * 2];

                while (muxer.running) {
                    try {
                        // A timeout of -1 blocks until an input buffer frees up, so the encoder
                        // and the blocking AudioRecord reads set the pace of this loop.
                        int inputBufferIndex = muxer.audioEncoder.dequeueInputBuffer(-1);
                        if (inputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = muxer.audioEncoder.getInputBuffer(inputBufferIndex);

                            // Đọc dữ liệu từ cả hai nguồn
                            int playbackRead = (muxer.playbackAudioRecord != null) ? muxer.playbackAudioRecord.read(playbackBuffer, 0, playbackBuffer.length) : 0;
                            int micRead = (muxer.micAudioRecord != null) ? muxer.micAudioRecord.read(micBuffer, 0, micBuffer.length) : 0;

                            // Trộn âm thanh (Audio Mixing)
                            int samplesToRead = Math.max(playbackRead, micRead);
                            if (samplesToRead > 0) {
                                for (int i = 0; i < samplesToRead; i++) {
                                    // Lấy mẫu từ mỗi nguồn (nếu có)
                                    short sample1 = (i < playbackRead) ? playbackBuffer[i] : 0;
                                    short sample2 = (i < micRead) ? micBuffer[i] : 0;

                                    // Cộng hai mẫu lại
                                    int mixedSample = sample1 + sample2;

                                    // Cắt để tránh vỡ tiếng
                                    if (mixedSample > Short.MAX_VALUE) mixedSample = Short.MAX_VALUE;
                                    // Together with the line above, this keeps the sum in 16-bit
                                    // range. For example 30000 + 10000 = 40000 becomes 32767, and
                                    // -30000 + -10000 becomes -32768, instead of wrapping to the
                                    // opposite sign.
                                    if (mixedSample < Short.MIN_VALUE) mixedSample = Short.MIN_VALUE;

                                    // Ghi vào bộ đệm cuối cùng (little-endian)
                                    mixedBuffer[i * 2] = (byte) (mixedSample & 0x00FF);
                                    // The high byte comes from an arithmetic shift and a mask, so
                                    // -2 is stored as 0xFE then 0xFF.
                                    mixedBuffer[i * 2 + 1] = (byte) ((mixedSample >> 8) & 0x00FF);
                                }

                                // Resetting position to 0 makes the put land at offset 0, which
                                // matches the offset given to queueInputBuffer.
                                inputBuffer.clear();
                                inputBuffer.put(mixedBuffer, 0, samplesToRead * 2);
                                // The presentation time is System.nanoTime() in microseconds,
                                // taken at queue time rather than counted from samples.
                                muxer.audioEncoder.queueInputBuffer(inputBufferIndex, 0, samplesToRead * 2, System.nanoTime() / 1000, 0);
                            } else {
                                // Không đọc được mẫu nào: bỏ qua phần đọc output ở vòng này
                                muxer.audioEncoder.queueInputBuffer(inputBufferIndex, 0, 0, System.nanoTime() / 1000, 0);
                                // An empty buffer is still queued to hand the dequeued index back
                                // to the encoder. The continue skips draining, so output waits for
                                // a later pass that reads samples.
                                continue;
                            }
                        }

                        // A timeout of 0 polls once, so at most one output buffer is drained per
                        // pass. Other negative codes, such as try-again-later, are ignored for
                        // this pass.
                        int outputBufferId = muxer.audioEncoder.dequeueOutputBuffer(muxer.audioBufferInfo, 0);
                        if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // The audio track is added once. A second format change throws, and
                            // the catch below turns that into stopAudioCapture.
                            if (muxer.audioTrackIndex != -1) throw new RuntimeException("Định dạng audio thay đổi hai lần.");
                            muxer.audioTrackIndex = muxer.muxer.addTrack(muxer.audioEncoder.getOutputFormat());
                            muxer.startMuxerIfReady();
                        } else if (outputBufferId >= 0) {
                            ByteBuffer encodedData = muxer.audioEncoder.getOutputBuffer(outputBufferId);
                            // Writes only after the muxer has started, and skips codec-config
                            // buffers and zero-size buffers.
                            if (muxer.muxerStarted && (muxer.audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && muxer.audioBufferInfo.size != 0) {
                                if (encodedData != null) {
                                    // Position and limit narrow the buffer to the encoder's
                                    // reported range, e.g. offset 0 and size 371 give limit 371.
                                    encodedData.position(muxer.audioBufferInfo.offset);
                                    encodedData.limit(muxer.audioBufferInfo.offset + muxer.audioBufferInfo.size);
                                    muxer.muxer.writeSampleData(muxer.audioTrackIndex, encodedData, muxer.audioBufferInfo);
                                } else {
                                    Log.w("MuxerEngine", "processAudio() encodedData is null, skipping write");
                                }
                            }
                            // The buffer goes back to the encoder even when the write was skipped.
                            // It is not released once running is cleared or the encoder field is
                            // null.
                            if (muxer.running && muxer.audioEncoder != null) muxer.audioEncoder.releaseOutputBuffer(outputBufferId, false);
                        }
                    } catch (Exception e) {
                        // Any exception from dequeueing, reading or writing ends this audio task
                        // after stopAudioCapture.
                        Log.e("MuxerEngine", "AudioEncoder state error: " + e.getMessage());
                        muxer.stopAudioCapture();
                        return;
                    }
                }
        }
    }
}
