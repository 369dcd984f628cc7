// Stand-in for the EpMedia video library (package VideoHandle), which no registry serves here:
// the editing calls the screens make, each handed to the ffmpeg program (system property
// "epmedia.ffmpeg", default "ffmpeg") on a worker thread.
package VideoHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern AUDIO = Pattern.compile("Stream #\\S+.*: Audio:");

    public enum PTS { VIDEO, AUDIO, ALL }

    public static class OutputOption {
        final String outPath;
        int width, height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** Adds the ffmpeg arguments after "ffmpeg -y" and returns the output's length in seconds (0 if unknown). */
    private interface Job {
        double build(List<String> args) throws IOException, InterruptedException;
    }

    /** One video with its clip and crop, scaled when the option has a size. */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        start(option.outPath, listener, args -> {
            if (video.clipStart >= 0) Collections.addAll(args, "-ss", String.valueOf(video.clipStart));
            Collections.addAll(args, "-i", video.path);
            if (video.clipDuration >= 0) Collections.addAll(args, "-t", String.valueOf(video.clipDuration));
            List<String> filters = new ArrayList<>();
            if (video.cropWidth >= 0) {
                filters.add("crop=" + even(video.cropWidth) + ":" + even(video.cropHeight)
                        + ":" + (int) video.cropX + ":" + (int) video.cropY);
            }
            if (option.width > 0 && option.height > 0) filters.add("scale=" + even(option.width) + ":" + even(option.height));
            if (!filters.isEmpty()) Collections.addAll(args, "-vf", String.join(",", filters));
            args.add(option.outPath);
            return video.clipDuration >= 0 ? video.clipDuration : duration(info(video.path));
        });
    }

    /** The videos one after another at the option's size; a video without sound gets silence. */
    public static void merge(List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        start(option.outPath, listener, args -> {
            int n = videos.size(), w = even(option.width), h = even(option.height);
            String size = (w > 0 && h > 0 ? "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease,pad="
                    + w + ":" + h + ":(ow-iw)/2:(oh-ih)/2," : "") + "setsar=1,fps=30";
            String[] infos = new String[n];
            boolean anyAudio = false;
            for (int i = 0; i < n; i++) {
                infos[i] = info(videos.get(i).path);
                anyAudio |= AUDIO.matcher(infos[i]).find();
                Collections.addAll(args, "-i", videos.get(i).path);
            }
            StringBuilder graph = new StringBuilder(), concat = new StringBuilder();
            double total = 0;
            int silence = n;
            for (int i = 0; i < n; i++) {
                double d = duration(infos[i]);
                total += d;
                graph.append("[").append(i).append(":v]").append(size).append("[v").append(i).append("];");
                concat.append("[v").append(i).append("]");
                if (!anyAudio) continue;
                if (AUDIO.matcher(infos[i]).find()) {
                    concat.append("[").append(i).append(":a]");
                } else {
                    Collections.addAll(args, "-f", "lavfi", "-t", String.valueOf(d), "-i", "anullsrc=r=44100:cl=stereo");
                    concat.append("[").append(silence++).append(":a]");
                }
            }
            graph.append(concat).append("concat=n=").append(n).append(":v=1:a=").append(anyAudio ? 1 : 0)
                    .append("[v]").append(anyAudio ? "[a]" : "");
            Collections.addAll(args, "-filter_complex", graph.toString(), "-map", "[v]");
            if (anyAudio) Collections.addAll(args, "-map", "[a]");
            args.add(option.outPath);
            return total;
        });
    }

    /** ffmpeg with the given arguments, split on whitespace; the last one is the output file. */
    public static void execCmd(String cmd, long durationMs, OnEditorListener listener) {
        String[] parts = cmd.trim().split("\\s+");
        start(parts[parts.length - 1], listener, args -> {
            args.addAll(Arrays.asList(parts));
            return durationMs / 1000.0;
        });
    }

    /** Plays the picture and/or sound (as pts says) times faster; the other stream is copied as is. */
    public static void changePTS(String in, String out, float times, PTS pts, OnEditorListener listener) {
        start(out, listener, args -> {
            String info = info(in);
            Collections.addAll(args, "-i", in);
            if (pts == PTS.AUDIO) Collections.addAll(args, "-c:v", "copy");
            else Collections.addAll(args, "-filter:v", "setpts=PTS/" + times);
            if (AUDIO.matcher(info).find()) {
                if (pts == PTS.VIDEO) Collections.addAll(args, "-c:a", "copy");
                else Collections.addAll(args, "-filter:a", atempo(times));
            }
            args.add(out);
            return duration(info) / times;
        });
    }

    /** atempo takes 0.5 to 2, so larger changes are chained. */
    private static String atempo(double times) {
        StringBuilder chain = new StringBuilder();
        for (; times > 2; times /= 2) chain.append("atempo=2.0,");
        for (; times < 0.5; times /= 0.5) chain.append("atempo=0.5,");
        return chain.append("atempo=").append(times).toString();
    }

    private static int even(float value) {
        return (int) value / 2 * 2;
    }

    private static String ffmpeg() {
        return System.getProperty("epmedia.ffmpeg", "ffmpeg");
    }

    /** Runs the job off the calling thread; success needs exit code 0 and a non-empty output file. */
    private static void start(String outPath, OnEditorListener listener, Job job) {
        new Thread(() -> {
            File out = new File(outPath);
            boolean ok;
            try {
                List<String> args = new ArrayList<>(Arrays.asList(ffmpeg(), "-nostdin", "-hide_banner", "-y"));
                double duration = job.build(args);
                ok = run(args, duration, listener) == 0 && out.length() > 0;
            } catch (IOException | InterruptedException e) {
                ok = false;
            }
            if (ok) {
                listener.onSuccess();
            } else {
                out.delete(); // no half-written result is left behind
                listener.onFailure();
            }
        }, "EpEditor").start();
    }

    /** Runs ffmpeg, reporting progress from its "time=" lines when the duration is known. */
    private static int run(List<String> args, double duration, OnEditorListener listener)
            throws IOException, InterruptedException {
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            for (int c; (c = reader.read()) != -1; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = TIME.matcher(line);
                if (duration > 0 && m.find()) listener.onProgress((float) Math.min(1, seconds(m) / duration));
                line.setLength(0);
            }
        }
        return process.waitFor();
    }

    /** What "ffmpeg -i file" prints about the file (it exits non-zero for want of an output). */
    private static String info(String path) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(ffmpeg(), "-nostdin", "-hide_banner", "-i", path)
                .redirectErrorStream(true).start();
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) text.append(line).append('\n');
        }
        process.waitFor();
        return text.toString();
    }

    private static double duration(String info) {
        Matcher m = DURATION.matcher(info);
        return m.find() ? seconds(m) : 0;
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
