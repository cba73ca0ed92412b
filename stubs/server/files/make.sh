#!/bin/sh
# Regenerates the seed pictures of the replacement server (stubs/server): one solid shape each,
# made by stubs/png.py (nothing drawn by hand, nothing fetched).
cd "$(dirname "$0")" || exit 1
P="python3 ../../png.py"
$P head1.png 64 circle 3b82f6
$P head2.png 64 circle 10b981
$P user1.png 64 circle f59e0b
$P user2.png 64 circle ec4899
$P user3.png 64 circle 8b5cf6
$P idfront.png 96x60 rect 60a5fa
$P idback.png 96x60 rect 93c5fd
$P house1.png 120x90 rect ef4444
$P house2.png 120x90 rect f97316
$P house3.png 120x90 rect eab308
$P house4.png 120x90 rect 22c55e
$P house5.png 120x90 rect 06b6d4
$P house6.png 120x90 rect 6366f1
$P house-default.png 120x90 ring 9ca3af
$P building1.png 120x90 tri 0ea5e9
$P building2.png 120x90 tri 14b8a6
$P contract1.png 60x80 rect e5e7eb
$P contract2.png 60x80 rect d1d5db
$P adv.png 180x320 rect f43f5e
