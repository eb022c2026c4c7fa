#!/usr/bin/env bash
# Installs the Debian packages the build needs and puts Debian's ping where PingUtil runs the device's.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq maven aapt android-framework-res aidl unzip iputils-ping >/dev/null
mkdir -p /system/bin
ln -sf "$(command -v ping)" /system/bin/ping
