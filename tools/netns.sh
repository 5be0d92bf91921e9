#!/bin/bash
# The test network for runs of the app: two network namespaces joined by a veth pair named eth0
# on each side (app 10.77.0.1/24, sender stand-in 10.77.0.2/24), multicast routed on eth0, no
# default route: no packet leaves the machine. Usage: tools/netns.sh up|down [NAME]  (as root)
# makes NAME-app and NAME-sender (NAME defaults to rcv)
set -e
APP=${2:-rcv}-app SND=${2:-rcv}-sender
case "$1" in
up)
  "$0" down "${2:-rcv}"
  ip netns add $APP
  ip netns add $SND
  ip link add eth0 netns $APP type veth peer name eth0 netns $SND
  for ns in $APP $SND; do
    ip -n $ns link set lo up
    ip -n $ns link set eth0 up
  done
  ip -n $APP addr add 10.77.0.1/24 dev eth0
  ip -n $SND addr add 10.77.0.2/24 dev eth0
  ip -n $APP route add 224.0.0.0/4 dev eth0
  ip -n $SND route add 224.0.0.0/4 dev eth0
  # demo mode's fixed media host resolves to the stand-in inside the app namespace
  mkdir -p /etc/netns/$APP
  printf '127.0.0.1 localhost\n10.77.0.2 media.example\n' > /etc/netns/$APP/hosts
  ;;
down)
  ip netns del $APP 2>/dev/null || true
  ip netns del $SND 2>/dev/null || true
  rm -rf /etc/netns/$APP
  ;;
*) echo "usage: $0 up|down [NAME]" >&2; exit 2 ;;
esac
