/*
 * libPatternGen, part 1: the IR pattern generator behind com.renvolor.hardware.IrDataGen.
 *
 * genPattern(protocol, code) turns a protocol name and its hex code into the carrier frequency
 * and the pattern: microseconds, alternately on (mark) and off (space), starting with a mark.
 *
 * The code is read as groups of hex digits; anything else ("L", spaces) separates groups.
 * A protocol's fields take the groups from the right: the last group is the last field, and the
 * groups left over are joined, digit after digit, into the first field. So for the NEC format
 * "FF 00 44" is custom 0xFF00 and data 0x44, and "1308 82" is custom 0x1308 and data 0x82.
 * A value is sent least significant bit first unless a protocol says otherwise.
 *
 * An unknown protocol, or a code that does not fit the protocol's fields, reports failure, so
 * that Controller sends the stored pulses instead. The results are kept per thread: a caller
 * reads patterns() and carrier_frequency() on the thread that called genPattern.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <strings.h>

#define MAX_PATTERN 1024
#define MAX_GROUPS 16

typedef struct {
	int pat[MAX_PATTERN];
	int len;
	long now;         /* microseconds from the first mark to the end of pat */
	long frame_start; /* when the current frame began */
	int full;
} Gen;

typedef struct {
	uint64_t val[MAX_GROUPS];
	int digits[MAX_GROUPS];
	int n;
} Code;

/* one symbol per bit value: the 0 symbol is m0 on, s0 off; the 1 symbol is m1 on, s1 off */
typedef struct {
	int m0, s0, m1, s1;
} Sym;

typedef struct {
	const char *name;
	int carrier;
	int (*encode)(Gen *g, const Code *c);
} Protocol;

static __thread int t_pattern[MAX_PATTERN];
static __thread int t_len;
static __thread int t_carrier;
static __thread int t_no_post_process;

/* ---- building the pattern ---- */

static void emit(Gen *g, int on, long us) {
	if (us <= 0)
		return;
	if (g->len == 0 && !on)
		return; /* a pattern starts with a mark */
	if (g->len > 0 && ((g->len - 1) % 2 == 0) == (on != 0)) {
		g->pat[g->len - 1] += (int) us; /* same level as the last entry: lengthen it */
	} else if (g->len < MAX_PATTERN) {
		g->pat[g->len++] = (int) us;
	} else {
		g->full = 1;
		return;
	}
	g->now += us;
}

static void mark(Gen *g, long us) { emit(g, 1, us); }
static void space(Gen *g, long us) { emit(g, 0, us); }

static void begin_frame(Gen *g) { g->frame_start = g->now; }

static void lead(Gen *g, int on, int off) {
	begin_frame(g);
	mark(g, on);
	space(g, off);
}

/* ends the frame with the space that makes it last `period` from its start */
static void end_period(Gen *g, long period) {
	space(g, g->frame_start + period - g->now);
}

static void bits(Gen *g, const Sym *s, uint64_t v, int n, int msb_first) {
	for (int i = 0; i < n; i++) {
		int b = (int) ((v >> (msb_first ? n - 1 - i : i)) & 1);
		mark(g, b ? s->m1 : s->m0);
		space(g, b ? s->s1 : s->s0);
	}
}

/* bi-phase bits, most significant first; one_mark_first tells whether a 1 is on-then-off */
static void biphase(Gen *g, uint64_t v, int n, int unit, int one_mark_first) {
	for (int i = n - 1; i >= 0; i--) {
		int b = (int) ((v >> i) & 1);
		if (b == one_mark_first) {
			mark(g, unit);
			space(g, unit);
		} else {
			space(g, unit);
			mark(g, unit);
		}
	}
}

static uint64_t inv(uint64_t v, int n) { return ~v & ((n >= 64) ? ~0ULL : ((1ULL << n) - 1)); }

/* ---- reading the code ---- */

static int hexval(char ch) {
	if (ch >= '0' && ch <= '9') return ch - '0';
	if (ch >= 'a' && ch <= 'f') return ch - 'a' + 10;
	if (ch >= 'A' && ch <= 'F') return ch - 'A' + 10;
	return -1;
}

static int split_code(const char *s, Code *c) {
	c->n = 0;
	int in_group = 0;
	for (; *s; s++) {
		int h = hexval(*s);
		if (h < 0) {
			in_group = 0;
			continue;
		}
		if (!in_group) {
			if (c->n == MAX_GROUPS)
				return 0;
			c->val[c->n] = 0;
			c->digits[c->n] = 0;
			c->n++;
			in_group = 1;
		}
		if (c->digits[c->n - 1] == 16)
			return 0;
		c->val[c->n - 1] = (c->val[c->n - 1] << 4) | (uint64_t) h;
		c->digits[c->n - 1]++;
	}
	return c->n > 0;
}

/* joins groups [from, to) into one value; fails past 16 digits */
static int join(const Code *c, int from, int to, uint64_t *v, int *digits) {
	*v = 0;
	*digits = 0;
	for (int i = from; i < to; i++) {
		*digits += c->digits[i];
		if (*digits > 16)
			return 0;
		*v = (*v << (4 * c->digits[i])) | c->val[i];
	}
	return 1;
}

/* takes the fields of the given bit widths from the groups, right-aligned as described above */
static int fields(const Code *c, const int *width, int nf, uint64_t *out) {
	if (c->n < nf)
		return 0;
	int digits;
	if (!join(c, 0, c->n - nf + 1, &out[0], &digits))
		return 0;
	for (int i = 1; i < nf; i++)
		out[i] = c->val[c->n - nf + i];
	for (int i = 0; i < nf; i++)
		if (width[i] < 64 && (out[i] >> width[i]) != 0)
			return 0;
	return 1;
}

#define FIELDS(...)                                                         \
	static const int width[] = {__VA_ARGS__};                                 \
	uint64_t f[sizeof(width) / sizeof(width[0])];                             \
	if (!fields(c, width, (int) (sizeof(width) / sizeof(width[0])), f))        \
		return 0;

/* ---- the protocols ---- */

/* uPD6121 / NEC: 9 ms + 4.5 ms, 16-bit custom, data, inverted data, 108 ms frames */
static const Sym NEC = {560, 560, 560, 1680};

static void nec_frame(Gen *g, int lead_on, uint64_t custom, uint64_t data) {
	lead(g, lead_on, 4500);
	bits(g, &NEC, custom, 16, 0);
	bits(g, &NEC, data, 8, 0);
	bits(g, &NEC, inv(data, 8), 8, 0);
	mark(g, 560);
	end_period(g, 108000);
}

/* the G chip repeats with a short 9 ms + 2.25 ms frame */
static int enc_upd6121g(Gen *g, const Code *c) {
	FIELDS(16, 8);
	nec_frame(g, 9000, f[0], f[1]);
	lead(g, 9000, 2250);
	mark(g, 560);
	end_period(g, 108000);
	return 1;
}

/* the F chip repeats the whole frame */
static int enc_upd6121f(Gen *g, const Code *c) {
	FIELDS(16, 8);
	nec_frame(g, 9000, f[0], f[1]);
	nec_frame(g, 9000, f[0], f[1]);
	return 1;
}

/* TC9012: 4.5 ms + 4.5 ms leader; its repeat frame carries one bit, the first custom bit inverted */
static int enc_tc9012(Gen *g, const Code *c) {
	FIELDS(16, 8);
	nec_frame(g, 4500, f[0], f[1]);
	lead(g, 4500, 4500);
	bits(g, &NEC, inv(f[0], 1), 1, 0);
	mark(g, 560);
	end_period(g, 108000);
	return 1;
}

static int enc_tc9012f(Gen *g, const Code *c) {
	FIELDS(16, 8);
	nec_frame(g, 4500, f[0], f[1]);
	nec_frame(g, 4500, f[0], f[1]);
	return 1;
}

/* LC7461M-C13: 13-bit custom, inverted custom, data, inverted data; the repeat is the leader */
static int enc_lc7461m(Gen *g, const Code *c) {
	static const Sym s = {560, 560, 560, 1690};
	FIELDS(13, 8);
	lead(g, 9000, 4500);
	bits(g, &s, f[0], 13, 0);
	bits(g, &s, inv(f[0], 13), 13, 0);
	bits(g, &s, f[1], 8, 0);
	bits(g, &s, inv(f[1], 8), 8, 0);
	mark(g, 560);
	end_period(g, 110000);
	lead(g, 9000, 4500);
	mark(g, 560);
	end_period(g, 110000);
	return 1;
}

/* M50560: custom, a 3.86 ms separator, data; the repeat is the leader */
static int enc_m50560(Gen *g, const Code *c) {
	static const Sym s = {510, 500, 510, 1500};
	FIELDS(8, 8);
	lead(g, 8250, 4000);
	bits(g, &s, f[0], 8, 0);
	mark(g, 510);
	space(g, 3860);
	bits(g, &s, f[1], 8, 0);
	mark(g, 510);
	space(g, 20500);
	lead(g, 8250, 4000);
	mark(g, 520);
	space(g, 52500);
	return 1;
}

/* RC-5: bi-phase (a 1 is off-then-on) in 889 us halves: start bit, second start bit (inverted
 * command bit 6), toggle, 5-bit address, 6-bit command, most significant bit first */
static int enc_rc5(Gen *g, const Code *c) {
	FIELDS(5, 7);
	for (int frame = 0; frame < 2; frame++) {
		begin_frame(g);
		mark(g, 889); /* the first start bit's on half; its off half is before the signal */
		uint64_t v = (inv(f[1] >> 6, 1) << 12) | (0 << 11) | (f[0] << 6) | (f[1] & 0x3F);
		biphase(g, v, 13, 889, 0);
		end_period(g, 113778);
	}
	return 1;
}

/* RC-6: 6T + 2T leader, start bit, 3 mode bits, a double-width trailer bit, then the payload;
 * T = 444 us and a 1 is on-then-off. The first group is the mode, the others the payload,
 * sent as written, four bits per hex digit */
static int enc_rc6(Gen *g, const Code *c) {
	uint64_t payload;
	int digits;
	if (c->n < 2 || c->val[0] > 7 || !join(c, 1, c->n, &payload, &digits))
		return 0;
	for (int frame = 0; frame < 2; frame++) {
		lead(g, 6 * 444, 2 * 444);
		biphase(g, 1, 1, 444, 1);
		biphase(g, c->val[0], 3, 444, 1);
		space(g, 2 * 444); /* trailer bit 0 */
		mark(g, 2 * 444);
		biphase(g, payload, 4 * digits, 444, 1);
		end_period(g, 107000);
	}
	return 1;
}

/* M50462: no leader, custom and data, sent twice */
static int enc_m50462(Gen *g, const Code *c) {
	static const Sym s = {265, 790, 265, 1800};
	FIELDS(8, 8);
	for (int frame = 0; frame < 2; frame++) {
		begin_frame(g);
		bits(g, &s, f[0], 8, 0);
		bits(g, &s, f[1], 8, 0);
		mark(g, 265);
		end_period(g, 50400);
	}
	return 1;
}

/* DVB / Panasonic 7051: 3.45 ms + 1.75 ms, 48 bits */
static int enc_dvb48(Gen *g, const Code *c) {
	static const Sym s = {445, 430, 445, 1295};
	FIELDS(48);
	lead(g, 3450, 1750);
	bits(g, &s, f[0], 48, 0);
	mark(g, 445);
	end_period(g, 108500);
	return 1;
}

/* MN6014: 3.3 ms + 3.3 ms, custom, data, then both inverted; sent twice */
static void mn6014(Gen *g, const Sym *s, int lead_on, int lead_off, uint64_t custom, int cbits,
		uint64_t data, long period) {
	for (int frame = 0; frame < 2; frame++) {
		lead(g, lead_on, lead_off);
		bits(g, s, custom, cbits, 0);
		bits(g, s, data, 6, 0);
		bits(g, s, inv(custom, cbits), cbits, 0);
		bits(g, s, inv(data, 6), 6, 0);
		mark(g, s->m0);
		end_period(g, period);
	}
}

static int enc_mn6014_c6d6(Gen *g, const Code *c) {
	static const Sym s = {835, 828, 835, 2463};
	FIELDS(6, 6);
	mn6014(g, &s, 3290, 3280, f[0], 6, f[1], 97500);
	return 1;
}

static int enc_mn6014_c5d6(Gen *g, const Code *c) {
	static const Sym s = {837, 805, 837, 2440};
	FIELDS(5, 6);
	mn6014(g, &s, 3270, 3265, f[0], 5, f[1], 99000);
	return 1;
}

/* LC7464M (Panasonic): 32 bits as written, data, and a check byte, the exclusive or of the two
 * high bytes of the 32 bits and the data */
static int enc_lc7464m(Gen *g, const Code *c) {
	static const Sym s = {432, 432, 432, 1296};
	FIELDS(32, 8);
	uint64_t check = ((f[0] >> 16) ^ (f[0] >> 24) ^ f[1]) & 0xFF;
	for (int frame = 0; frame < 2; frame++) {
		lead(g, 3456, 1728);
		bits(g, &s, f[0], 32, 0);
		bits(g, &s, f[1], 8, 0);
		bits(g, &s, check, 8, 0);
		mark(g, 432);
		end_period(g, 98400);
	}
	return 1;
}

/* M3004 (LAB1): pulse distance with 5 ms and 7.5 ms bits: reference 1, toggle 0, 3-bit address,
 * 6-bit command, most significant bit first; sent three times */
static int enc_m3004(Gen *g, const Code *c) {
	static const Sym s = {233, 4855, 233, 7340};
	FIELDS(3, 6);
	for (int frame = 0; frame < 3; frame++) {
		begin_frame(g);
		bits(g, &s, (1 << 10) | (f[0] << 6) | f[1], 11, 1);
		mark(g, 233);
		space(g, 49530);
	}
	return 1;
}

/* RCA: 4 ms + 4 ms, address, command, both inverted, most significant bit first */
static int enc_rca(Gen *g, const Code *c) {
	static const Sym s = {500, 1000, 500, 2000};
	FIELDS(4, 8);
	for (int frame = 0; frame < 3; frame++) {
		lead(g, 4000, 4000);
		bits(g, &s, f[0], 4, 1);
		bits(g, &s, f[1], 8, 1);
		bits(g, &s, inv(f[0], 4), 4, 1);
		bits(g, &s, inv(f[1], 8), 8, 1);
		mark(g, 500);
		end_period(g, 63500);
	}
	return 1;
}

/* Sharp: 5-bit address and 10 data bits (command, expansion and check bit), then the same
 * address with the data inverted */
static int enc_sharp(Gen *g, const Code *c) {
	static const Sym s = {225, 826, 225, 1883};
	FIELDS(5, 10);
	for (int frame = 0; frame < 2; frame++) {
		begin_frame(g);
		bits(g, &s, f[0], 5, 0);
		bits(g, &s, frame ? inv(f[1], 10) : f[1], 10, 0);
		mark(g, 225);
		space(g, 45330);
	}
	return 1;
}

/* Victor (JVC): 8.4 ms + 4.2 ms, custom and data, one 59 ms frame */
static int enc_victor(Gen *g, const Code *c) {
	static const Sym s = {525, 525, 525, 1575};
	FIELDS(8, 8);
	lead(g, 8400, 4200);
	bits(g, &s, f[0], 8, 0);
	bits(g, &s, f[1], 8, 0);
	mark(g, 525);
	end_period(g, 59000);
	return 1;
}

/* Pioneer: one 90 ms frame of 32 bits for each group of the code */
static int enc_pioneer(Gen *g, const Code *c) {
	static const Sym s = {547, 520, 547, 1642};
	for (int i = 0; i < c->n; i++)
		if (c->digits[i] > 8)
			return 0;
	for (int i = 0; i < c->n; i++) {
		lead(g, 8560, 4250);
		bits(g, &s, c->val[i], 32, 0);
		mark(g, 547);
		end_period(g, 90000);
	}
	return 1;
}

/* uPD6124 (pulse width): 2.4 ms leader, 7-bit data then the custom code, 45 ms frames, sent
 * four times; the custom code has 5, 8 or 13 bits */
static int upd6124(Gen *g, const Code *c, int cbits) {
	static const Sym s = {600, 600, 1200, 600};
	int width[2] = {cbits, 7};
	uint64_t f[2];
	if (!fields(c, width, 2, f))
		return 0;
	for (int frame = 0; frame < 4; frame++) {
		lead(g, 2400, 600);
		bits(g, &s, f[1], 7, 0);
		bits(g, &s, f[0], cbits, 0);
		end_period(g, 45000);
	}
	return 1;
}

static int enc_upd6124(Gen *g, const Code *c) { return upd6124(g, c, 5); }
static int enc_upd6124_c8(Gen *g, const Code *c) { return upd6124(g, c, 8); }
static int enc_upd6124_c13(Gen *g, const Code *c) { return upd6124(g, c, 13); }

/* KONKA: 3 ms + 3 ms, custom and data most significant bit first, a 4 ms sync and an end mark */
static int enc_konka(Gen *g, const Code *c) {
	static const Sym s = {610, 1390, 610, 2490};
	FIELDS(8, 8);
	lead(g, 3000, 3000);
	bits(g, &s, f[0], 8, 1);
	bits(g, &s, f[1], 8, 1);
	mark(g, 610);
	space(g, 3760);
	mark(g, 610);
	space(g, 20000);
	return 1;
}

/* DVB 40 bit: 24 bits, a second leader, 16 bits; the repeat is 3.6 ms + 3.6 ms */
static int enc_dvb40(Gen *g, const Code *c) {
	static const Sym s = {562, 562, 562, 1112};
	FIELDS(24, 16);
	lead(g, 3600, 1800);
	bits(g, &s, f[0], 24, 0);
	mark(g, 3600);
	space(g, 1800);
	bits(g, &s, f[1], 16, 0);
	mark(g, 562);
	space(g, 53700);
	lead(g, 3600, 3600);
	mark(g, 562);
	space(g, 53700);
	return 1;
}

/* PT2268: short-long and long-short symbols; custom, data, data; the last space runs to the end
 * of the frame; sent four times */
static int enc_pt2268(Gen *g, const Code *c) {
	static const Sym s = {604, 1864, 1830, 611};
	FIELDS(8, 8);
	for (int frame = 0; frame < 4; frame++) {
		begin_frame(g);
		bits(g, &s, f[0], 8, 0);
		bits(g, &s, f[1], 8, 0);
		bits(g, &s, f[1], 8, 0);
		end_period(g, 78650);
	}
	return 1;
}

/* Mitsubishi C8D8: no leader, custom and data, one 50 ms frame */
static int enc_mit(Gen *g, const Code *c) {
	static const Sym s = {377, 817, 377, 2016};
	FIELDS(8, 8);
	begin_frame(g);
	bits(g, &s, f[0], 8, 0);
	bits(g, &s, f[1], 8, 0);
	mark(g, 377);
	end_period(g, 50000);
	return 1;
}

/* T36 (36 bits): 4.5 ms + 4.5 ms, the low 16 bits of the first group, a 4.5 ms separator, its
 * top 4 bits, then data and inverted data; sent twice */
static int enc_t36(Gen *g, const Code *c) {
	static const Sym s = {490, 530, 490, 1530};
	FIELDS(20, 8);
	for (int frame = 0; frame < 2; frame++) {
		lead(g, 4500, 4500);
		bits(g, &s, f[0] & 0xFFFF, 16, 0);
		mark(g, 490);
		space(g, 4530);
		bits(g, &s, f[0] >> 16, 4, 0);
		bits(g, &s, f[1], 8, 0);
		bits(g, &s, inv(f[1], 8), 8, 0);
		mark(g, 490);
		space(g, 57500);
	}
	return 1;
}

/* Thomson: 4-bit device, toggle 0, 7-bit command, 80 ms frames; sent twice */
static int enc_thomson(Gen *g, const Code *c) {
	static const Sym s = {500, 2000, 500, 4500};
	FIELDS(4, 7);
	for (int frame = 0; frame < 2; frame++) {
		begin_frame(g);
		bits(g, &s, f[0], 4, 0);
		bits(g, &s, 0, 1, 0);
		bits(g, &s, f[1], 7, 0);
		mark(g, 500);
		end_period(g, 80000);
	}
	return 1;
}

/* the index in this table is the encoding type of isEncodingTypeSupported */
static const Protocol PROTOCOLS[] = {
	{"uPD6121G", 38000, enc_upd6121g},
	{"uPD6121F", 38000, enc_upd6121f},
	{"TC9012", 38000, enc_tc9012},
	{"TC9012F", 38000, enc_tc9012f},
	{"LC7461M-C13", 38000, enc_lc7461m},
	{"M50560", 38000, enc_m50560},
	{"SAA3010 RC-5", 36000, enc_rc5},
	{"PHILIPS RC-6", 36000, enc_rc6},
	{"M50462", 38000, enc_m50462},
	{"DVB/Pan 7051/SAMSUNG", 38000, enc_dvb48},
	{"MN6014A/W-C6D6", 38000, enc_mn6014_c6d6},
	{"MN6014W-C5D6", 38000, enc_mn6014_c5d6},
	{"LC7464M Panasonic", 37000, enc_lc7464m},
	{"M3004/6C LAB1", 38000, enc_m3004},
	{"LG3004/6C(33K)", 33000, enc_m3004},
	{"RCA (56K)", 56000, enc_rca},
	{"Sharp(IX0773CE)", 38000, enc_sharp},
	{"Victor-C8D8", 38000, enc_victor},
	{"Pioneer", 40000, enc_pioneer},
	{"uPD6124", 40000, enc_upd6124},
	{"uPD6124-D7C8", 40000, enc_upd6124_c8},
	{"uPD6124-D7C13", 40000, enc_upd6124_c13},
	{"KONKA KK-Y261", 38000, enc_konka},
	{"DVB-40BIT", 38000, enc_dvb40},
	{"PT2268", 38000, enc_pt2268},
	{"MIT-C8D8", 38000, enc_mit},
	{"T36", 37820, enc_t36},
	{"THOMSON RCT311", 33000, enc_thomson},
};

#define PROTOCOL_COUNT ((int) (sizeof(PROTOCOLS) / sizeof(PROTOCOLS[0])))

static const Protocol *find_protocol(const char *name) {
	while (*name == ' ')
		name++;
	size_t len = strlen(name);
	while (len > 0 && name[len - 1] == ' ')
		len--;
	for (int i = 0; i < PROTOCOL_COUNT; i++)
		if (strlen(PROTOCOLS[i].name) == len && strncasecmp(PROTOCOLS[i].name, name, len) == 0)
			return &PROTOCOLS[i];
	return NULL;
}

/* post-processing: each duration becomes a whole number of carrier periods */
static int whole_periods(int us, int carrier) {
	long cycles = ((long) us * carrier + 500000) / 1000000;
	if (cycles < 1)
		cycles = 1;
	return (int) ((cycles * 1000000 + carrier / 2) / carrier);
}

static int gen_pattern(const char *protocol, const char *code) {
	static __thread Gen g;
	Code c;
	const Protocol *p = find_protocol(protocol);
	t_len = 0;
	t_carrier = 0;
	if (p == NULL || !split_code(code, &c))
		return 0;
	memset(&g, 0, sizeof(g));
	if (!p->encode(&g, &c) || g.full || g.len == 0)
		return 0;
	for (int i = 0; i < g.len; i++)
		t_pattern[i] = t_no_post_process ? g.pat[i] : whole_periods(g.pat[i], p->carrier);
	t_len = g.len;
	t_carrier = p->carrier;
	return 1;
}

/* ---- JNI ---- */

JNIEXPORT jboolean JNICALL Java_com_renvolor_hardware_IrDataGen_genPatternNative(JNIEnv *env,
		jobject self, jstring rule, jstring code) {
	if (rule == NULL || code == NULL) {
		t_len = 0;
		t_carrier = 0;
		return JNI_FALSE;
	}
	const char *r = (*env)->GetStringUTFChars(env, rule, NULL);
	const char *s = (*env)->GetStringUTFChars(env, code, NULL);
	int ok = (r != NULL && s != NULL) ? gen_pattern(r, s) : 0;
	if (r != NULL)
		(*env)->ReleaseStringUTFChars(env, rule, r);
	if (s != NULL)
		(*env)->ReleaseStringUTFChars(env, code, s);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_renvolor_hardware_IrDataGen_setPostProcessNative(JNIEnv *env,
		jobject self, jboolean post_process) {
	t_no_post_process = !post_process;
}

JNIEXPORT jintArray JNICALL Java_com_renvolor_hardware_IrDataGen_patternsNative(JNIEnv *env,
		jobject self) {
	jintArray out = (*env)->NewIntArray(env, t_len);
	if (out != NULL && t_len > 0)
		(*env)->SetIntArrayRegion(env, out, 0, t_len, (const jint *) t_pattern);
	return out;
}

JNIEXPORT jint JNICALL Java_com_renvolor_hardware_IrDataGen_carrierFrequencyNative(JNIEnv *env,
		jobject self) {
	return t_carrier;
}

/* The state is what an air-conditioner protocol carries from one key press to the next; none
 * of the protocols above keeps one. */
JNIEXPORT jstring JNICALL Java_com_renvolor_hardware_IrDataGen_getStateNative(JNIEnv *env,
		jobject self) {
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_com_renvolor_hardware_IrDataGen_isEncodingTypeSupportedNative(
		JNIEnv *env, jobject self, jint type) {
	return (type >= 0 && type < PROTOCOL_COUNT) ? JNI_TRUE : JNI_FALSE;
}
