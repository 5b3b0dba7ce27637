// Stand-in for the app's backend: in-memory state, money rules and the JSON shapes of core/model.
'use strict';
const crypto = require('crypto');

const env = process.env;
const cfg = {
  accessTtl: +env.ACCESS_TTL || 60,
  otpChannel: env.OTP_CHANNEL || 'sms',
  payments: env.PAYMENTS !== 'off',
  minBalance: +(env.MIN_BALANCE ?? 5000),
  supportPhone: env.SUPPORT_PHONE || '+251911000000',
  otpTtl: 300, minTopUp: 5000, maxTopUp: 1000000, referralBonus: 10000, codeTries: 3,
};
const DOCS = ['NATIONAL_ID', 'LICENSE_FRONT', 'LICENSE_BACK', 'LIBRE_FRONT', 'LIBRE_BACK', 'INSURANCE'];
const ACTIVE = ['ACCEPTED', 'ARRIVED', 'IN_PROGRESS'];

const tiers = (...t) => t.map(([fromKm, toKm, perKmCents]) => ({ fromKm, toKm, perKmCents }));
const TYPES = [
  { id: 'st1', code: 'ECONOMY', name: 'Economy', category: 'RIDE', seats: 4, baseFareCents: 5000, perKmCents: 1800, perMinCents: 100, minFareCents: 8000, commissionBps: 1000, distanceTiers: tiers([0, 5, 1800], [5, null, 1500]), sortOrder: 1 },
  { id: 'st2', code: 'COMFORT', name: 'Comfort', category: 'RIDE', seats: 4, baseFareCents: 7000, perKmCents: 2500, perMinCents: 150, minFareCents: 12000, commissionBps: 1200, distanceTiers: null, sortOrder: 2 },
  { id: 'st3', code: 'MINIBUS', name: 'Minibus', category: 'RIDE', seats: 11, baseFareCents: 10000, perKmCents: 3000, perMinCents: 200, minFareCents: 15000, commissionBps: 1000, distanceTiers: null, sortOrder: 3 },
  { id: 'st4', code: 'PARCEL', name: 'Parcel', category: 'DELIVERY', seats: 1, baseFareCents: 4000, perKmCents: 1200, perMinCents: 0, minFareCents: 6000, commissionBps: 800, distanceTiers: null, sortOrder: 4 },
];

const drivers = new Map(), byPhone = new Map(), trips = new Map(), tickets = new Map(), payments = new Map();
const otps = new Map(), access = new Map(), refresh = new Map();
let seq = 0;
const newId = p => p + (++seq);
const now = () => new Date().toISOString();
const rnd = n => crypto.randomBytes(n).toString('hex');
const addisDay = iso => new Date(Date.parse(iso) + 3 * 3600e3).toISOString().slice(0, 10);

class ApiError extends Error {
  constructor(status, code, message) { super(message || code); this.status = status; this.code = code; }
}
const fail = (status, code, message) => { throw new ApiError(status, code, message); };

let emit = () => {};
const setEmitter = f => { emit = f; };

function normPhone(p) {
  const all = String(p ?? '').replace(/\D/g, '');
  let d = all;
  if (d.startsWith('251')) d = d.slice(3); else if (d.startsWith('0')) d = d.slice(1);
  return d.length === 9 ? '+251' + d : all.length >= 10 ? '+' + all : null;
}
const driverByPhone = p => byPhone.get(normPhone(p)) || fail(404, 'NOT_FOUND', `No driver with phone ${p}`);

function haversine(lat1, lng1, lat2, lng2) {
  const r = x => x * Math.PI / 180;
  const h = Math.sin(r(lat2 - lat1) / 2) ** 2 + Math.cos(r(lat1)) * Math.cos(r(lat2)) * Math.sin(r(lng2 - lng1) / 2) ** 2;
  return 2 * 6371000 * Math.asin(Math.sqrt(h));
}

// Same rule as service/MeterLogic.kt.
function distanceFare(perKm, meters, tiers) {
  const km = Math.max(0, meters) / 1000;
  if (!tiers || !tiers.length) return Math.round(perKm * km);
  let total = 0;
  for (const t of [...tiers].sort((a, b) => a.fromKm - b.fromKm)) {
    if (km <= t.fromKm) break;
    total += ((t.toKm == null ? km : Math.min(km, t.toKm)) - t.fromKm) * t.perKmCents;
  }
  return Math.round(total);
}
function fare(r, meters, waitingSec) {
  if (Math.round(Math.max(0, meters)) === 0 && Math.round(Math.max(0, waitingSec)) === 0) return { base: 0, dist: 0, wait: 0, total: 0 };
  const dist = distanceFare(r.perKmCents, meters, r.distanceTiers);
  const wait = Math.round(Math.max(0, waitingSec - r.freeWaitingSec) / 60 * r.perMinCents);
  return { base: r.baseFareCents, dist, wait, total: Math.max(r.minFareCents, r.baseFareCents + dist + wait) };
}
const rates = st => ({
  baseFareCents: st.baseFareCents, perKmCents: st.perKmCents, perMinCents: st.perMinCents, minFareCents: st.minFareCents,
  commissionBps: st.commissionBps, distanceTiers: st.distanceTiers, freeWaitingSec: 120, waitSpeedKmh: 5, waitAfterSec: 60,
});
const typeJson = st => { const { seats, ...o } = st; return o; };

function newDriver(phone) {
  let code;
  do code = rnd(3).toUpperCase(); while ([...drivers.values()].some(x => x.referralCode === code));
  const d = {
    id: newId('d'), phone, firstName: '', lastName: '', email: null, serviceCity: '', status: 'DRAFT', rejectReason: null,
    online: false, referralCode: code, referredBy: null, rating: 5, ratingCount: 0, vehicle: null, docs: {}, types: [],
    balance: 0, tx: [], notes: [], pending: null, lat: null, lng: null,
  };
  drivers.set(d.id, d); byPhone.set(phone, d);
  return d;
}
const referred = d => [...drivers.values()].filter(x => x.referredBy === d.id);

function meJson(d) {
  return {
    id: d.id, phone: d.phone, firstName: d.firstName, lastName: d.lastName, email: d.email, serviceCity: d.serviceCity,
    approvalStatus: d.status, rejectReason: d.rejectReason, isOnline: d.online, referralCode: d.referralCode,
    referralsCount: referred(d).length, rating: d.rating, ratingCount: d.ratingCount, vehicle: d.vehicle,
    documents: Object.values(d.docs).map(docJson), requiredDocuments: DOCS,
    serviceTypes: d.types.map(x => { const st = TYPES.find(t => t.id === x.id); return { id: st.id, code: st.code, name: st.name, seats: st.seats, enabled: x.enabled, category: st.category }; }),
    walletBalanceCents: d.balance, minWalletBalanceCents: cfg.minBalance,
    unreadNotifications: d.notes.filter(n => !n.readAt).length,
    pendingChangeRequest: d.pending && { id: d.pending.id, createdAt: d.pending.createdAt }, supportPhone: cfg.supportPhone,
  };
}
const docJson = x => ({ id: x.id, type: x.type, status: x.status, rejectReason: x.rejectReason });

function ledger(d, type, amountCents, description, trip) {
  d.balance += amountCents;
  const tx = {
    id: newId('tx'), reference: 'TX' + rnd(4).toUpperCase(), type, amountCents, balanceAfterCents: d.balance,
    description, tripId: trip?.id ?? null, tripCode: trip?.code ?? null, createdAt: now(),
  };
  d.tx.unshift(tx);
  emit(d, 'wallet:updated', { balanceCents: d.balance });
  return tx;
}

function notify(d, title, body) {
  const n = { id: newId('n'), title, body, readAt: null, createdAt: now() };
  d.notes.unshift(n);
  emit(d, 'notification', n);
  return n;
}

function makeTrip(o) {
  const st = TYPES.find(x => x.id === o.serviceTypeId || x.code === o.serviceType)
    || TYPES.find(x => x.category === (o.kind === 'DELIVERY' ? 'DELIVERY' : 'RIDE'));
  const num = (v) => (typeof v === 'number' ? v : v == null || v === '' ? null : +v);
  const [pLat, pLng, dLat, dLng] = [o.pickupLat, o.pickupLng, o.dropoffLat, o.dropoffLng].map(num);
  const r = rates(st);
  const est = pLat != null && dLat != null ? fare(r, haversine(pLat, pLng, dLat, dLng) * 1.3, 0).total : null;
  const t = {
    id: newId('tr'), code: String(1000 + seq), kind: o.kind, status: 'REQUESTED',
    serviceType: { id: st.id, code: st.code, name: st.name, category: st.category },
    passengerName: o.passengerName ?? null, passengerPhone: o.passengerPhone ?? null, passengerCount: +o.passengerCount || 1,
    pickupAddress: o.pickupAddress || (pLat != null ? `${pLat.toFixed(5)}, ${pLng.toFixed(5)}` : 'Unknown'),
    pickupLat: pLat, pickupLng: pLng, dropoffAddress: o.dropoffAddress ?? null, dropoffLat: dLat, dropoffLng: dLng,
    scheduledAt: null, stops: null, notes: o.notes ?? null, paymentMethod: o.paymentMethod || 'CASH', rates: r,
    estimatedFareCents: est, distanceMeters: 0, durationSec: 0, waitingSec: 0, baseFareCents: 0, distanceFareCents: 0,
    waitingFareCents: 0, totalFareCents: 0, commissionCents: 0, netEarningsCents: 0, passengerRating: null,
    requestedAt: now(), expiresAt: null, acceptedAt: null, arrivedAt: null, startedAt: null, completedAt: null,
    cancelledAt: null, cancelReason: null, fixedFareCents: o.fixedFareCents != null ? +o.fixedFareCents : null, delivery: null,
    driverId: null, offeredTo: new Set(), route: [],
  };
  trips.set(t.id, t);
  return t;
}

const TRIP_FIELDS = ('id code kind status serviceType passengerName passengerPhone passengerCount pickupAddress pickupLat pickupLng ' +
  'dropoffAddress dropoffLat dropoffLng scheduledAt stops notes paymentMethod rates estimatedFareCents distanceMeters durationSec ' +
  'waitingSec baseFareCents distanceFareCents waitingFareCents totalFareCents commissionCents netEarningsCents passengerRating ' +
  'requestedAt expiresAt acceptedAt arrivedAt startedAt completedAt cancelledAt cancelReason fixedFareCents delivery').split(' ');

function tripJson(t, d) {
  const o = {};
  for (const k of TRIP_FIELDS) o[k] = t[k];
  o.pickupDistanceKm = d && d.lat != null && t.pickupLat != null
    ? Math.round(haversine(d.lat, d.lng, t.pickupLat, t.pickupLng) / 100) / 10 : null;
  return o;
}
const activeTrip = d => [...trips.values()].find(t => t.driverId === d.id && ACTIVE.includes(t.status));
const driverTrips = d => [...trips.values()].filter(t => t.driverId === d.id);

function sums(list) {
  const s = { trips: 0, grossCents: 0, commissionCents: 0, netCents: 0, distanceMeters: 0 };
  for (const t of list) {
    s.trips++; s.grossCents += t.totalFareCents; s.commissionCents += t.commissionCents;
    s.netCents += t.netEarningsCents; s.distanceMeters += t.distanceMeters;
  }
  return s;
}

function page(items, q, size = 20) {
  const p = Math.max(1, parseInt(q.page) || 1), ps = Math.max(1, parseInt(q.pageSize) || size);
  return { items: items.slice((p - 1) * ps, p * ps), page: p, pageSize: ps, total: items.length };
}

const ticketJson = (k, withMessages = true) =>
  ({ id: k.id, subject: k.subject, status: k.status, updatedAt: k.updatedAt, messages: withMessages ? k.messages : null });

const supportMessage = (body, fromAdmin) => ({ id: newId('m'), body, fromAdmin, createdAt: now() });

function issueTokens(d, isNewUser) {
  const accessToken = rnd(24), refreshToken = rnd(32);
  access.set(accessToken, { driverId: d.id, exp: Date.now() + cfg.accessTtl * 1000 });
  refresh.set(refreshToken, d.id);
  return { accessToken, refreshToken, expiresInSec: cfg.accessTtl, user: { id: d.id, role: 'DRIVER' }, isNewUser };
}
function driverForToken(token) {
  const a = token && access.get(token);
  if (a && a.exp > Date.now()) return drivers.get(a.driverId);
  if (a) access.delete(token);
  return null;
}

module.exports = {
  cfg, DOCS, ACTIVE, TYPES, drivers, byPhone, trips, tickets, payments, otps, refresh, access,
  newId, now, rnd, addisDay, ApiError, fail, setEmitter, emit: (...a) => emit(...a), normPhone, driverByPhone,
  fare, rates, typeJson, newDriver, referred, meJson, docJson, ledger, notify, makeTrip, tripJson, activeTrip, driverTrips,
  sums, page, ticketJson, supportMessage, issueTokens, driverForToken,
};
