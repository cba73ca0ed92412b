#!/usr/bin/env python3
"""Writes a small placeholder PNG of one solid shape (no drawing by hand, nothing fetched).

usage: python3 stubs/png.py OUT.png SIZE SHAPE COLOR [BACKGROUND]
  SIZE  e.g. 48 or 64x32;  SHAPE  rect | circle | ring | tri (a triangle pointing left)
  COLOR, BACKGROUND  hex RRGGBB or RRGGBBAA; the background defaults to transparent
"""
import struct, sys, zlib


def rgba(text):
    text = text.lstrip('#')
    if len(text) == 6:
        text += 'ff'
    return bytes(int(text[i:i + 2], 16) for i in (0, 2, 4, 6))


def inside(shape, x, y, w, h):
    cx, cy, r = (w - 1) / 2, (h - 1) / 2, min(w, h) / 2
    d = ((x - cx) ** 2 + (y - cy) ** 2) ** 0.5
    if shape == 'circle':
        return d <= r
    if shape == 'ring':
        return r * 0.6 <= d <= r
    if shape == 'tri':
        return abs(y - cy) <= (x / w) * h / 2
    return True


def main(out, size, shape, color, background='00000000'):
    w, h = (int(v) for v in (size.split('x') if 'x' in size else (size, size)))
    fg, bg = rgba(color), rgba(background)
    rows = b''.join(b'\0' + b''.join(fg if inside(shape, x, y, w, h) else bg for x in range(w))
                    for y in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    png = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
           + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))
    with open(out, 'wb') as f:
        f.write(png)


if __name__ == '__main__':
    main(*sys.argv[1:])
