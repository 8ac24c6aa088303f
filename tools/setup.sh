#!/usr/bin/env bash
# One-time machine setup (CI runs it before mvn): aapt v1, the API 29 framework-res.apk, unzip,
# and ffmpeg/ffprobe (the FFmpeg stand-in and the device stand-ins run them).
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
    || ! command -v unzip >/dev/null || ! command -v ffmpeg >/dev/null || ! command -v ffprobe >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip ffmpeg >/dev/null
fi
aapt version
