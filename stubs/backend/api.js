// Stand-in for the app's backend: the REST endpoints of core/Api.kt under /api/v1.
'use strict';
const S = require('./store');
const { cfg, fail, now, trips, tripJson, emit } = S;

module.exports = function register(on) {
  const A = '/api/v1/';

  // auth
  on('POST', A + 'auth/otp/request', ({ body, base }) => {
    const phone = S.normPhone(body.phone) || fail(400, 'BAD_PHONE', 'Enter a valid phone number');
    const code = String(Math.floor(Math.random() * 1e6)).padStart(6, '0');
    const link = S.rnd(8);
    S.otps.set(phone, { code, exp: Date.now() + cfg.otpTtl * 1000, tries: 0, link });
    console.log(`OTP for ${phone}: ${code}`);
    const ch = cfg.otpChannel;
    return { phone, expiresInSec: cfg.otpTtl, channel: ch, telegramUrl: ch.startsWith('telegram') ? `${base}/telegram/${link}` : null };
  }, false);

  on('POST', A + 'auth/otp/verify', ({ body }) => {
    const phone = S.normPhone(body.phone) || fail(400, 'BAD_PHONE', 'Enter a valid phone number');
    const o = S.otps.get(phone);
    if (!o || o.exp < Date.now()) { S.otps.delete(phone); fail(400, 'OTP_EXPIRED', 'The code has expired, request a new one'); }
    if (String(body.code).trim() !== o.code) {
      if (++o.tries >= 5) { S.otps.delete(phone); fail(429, 'TOO_MANY_REQUESTS', 'Too many wrong codes, request a new one'); }
      fail(400, 'OTP_INVALID', 'Wrong code');
    }
    S.otps.delete(phone);
    const existing = S.byPhone.get(phone);
    return S.issueTokens(existing || S.newDriver(phone), !existing);
  }, false);

  on('POST', A + 'auth/refresh', ({ body }) => {
    const id = S.refresh.get(body.refreshToken) || fail(401, 'UNAUTHORIZED', 'Invalid refresh token');
    S.refresh.delete(body.refreshToken);
    return S.issueTokens(S.drivers.get(id));
  }, false);

  on('POST', A + 'auth/logout', ({ body, req }) => {
    S.refresh.delete(body.refreshToken);
    S.access.delete((req.headers.authorization || '').replace(/^Bearer /, ''));
    return {};
  }, false);

  // profile and onboarding
  on('GET', A + 'driver/me', ({ d }) => S.meJson(d));

  on('PUT', A + 'driver/profile', ({ d, body: b }) => {
    const v = b.vehicle || {};
    const plate = x => String(x ?? '').replace(/\s/g, '').toUpperCase();
    const email = b.email?.trim() || null;
    for (const x of S.drivers.values()) {
      if (x === d) continue;
      if (plate(v.plateNumber) && [x.vehicle, x.pending?.vehicle].some(y => y && plate(y.plateNumber) === plate(v.plateNumber)))
        fail(409, 'PLATE_TAKEN', 'This plate number is registered to another driver');
      if (email && x.email?.toLowerCase() === email.toLowerCase()) fail(409, 'EMAIL_TAKEN', 'This email is used by another driver');
    }
    Object.assign(d, { firstName: b.firstName ?? '', lastName: b.lastName ?? '', email, serviceCity: b.serviceCity ?? '' });
    const veh = { make: v.make ?? '', model: v.model ?? '', color: v.color ?? '', plateNumber: v.plateNumber ?? '', year: parseInt(v.year) || 0 };
    const review = d.status === 'APPROVED' && d.vehicle && JSON.stringify(veh) !== JSON.stringify(d.vehicle);
    if (review) d.pending = { id: S.newId('pc'), createdAt: now(), vehicle: veh };
    else d.vehicle = veh;
    return { applied: true, pendingReview: !!review };
  });

  on('POST', A + 'driver/documents/:type', ({ d, params, body }) => {
    const type = params.type.toUpperCase();
    if (!S.DOCS.includes(type)) fail(400, 'BAD_REQUEST', `Unknown document type ${params.type}`);
    const f = Object.values(body.files || {})[0];
    if (!f || !f.data.length || !/^(image\/|application\/pdf)/.test(f.type || '')) fail(415, 'UNSUPPORTED_FILE', 'Upload a photo');
    d.docs[type] = { id: S.newId('doc'), type, status: 'PENDING', rejectReason: null, contentType: f.type, data: f.data };
    console.log(`Document ${type} from ${d.phone}: ${f.data.length} bytes`);
    return S.docJson(d.docs[type]);
  });

  on('POST', A + 'driver/referrer', ({ d, body }) => {
    const code = String(body.code ?? body.referralCode ?? '').trim().toUpperCase();
    const x = [...S.drivers.values()].find(y => y !== d && y.referralCode === code) || fail(400, 'BAD_REFERRAL', 'No driver has this referral code');
    d.referredBy = x.id;
    return {};
  });

  on('POST', A + 'driver/submit', ({ d }) => {
    const v = d.vehicle || {};
    const missing = [];
    if (!d.firstName || !d.lastName || !d.serviceCity) missing.push('name and city');
    if (!v.make || !v.model || !v.color || !v.plateNumber || !v.year) missing.push('vehicle');
    for (const t of S.DOCS) if (!d.docs[t] || d.docs[t].status === 'REJECTED') missing.push(t);
    if (missing.length) fail(400, 'PROFILE_INCOMPLETE', 'Missing: ' + missing.join(', '));
    if (d.status !== 'APPROVED') { d.status = 'PENDING'; d.rejectReason = null; }
    console.log(`Driver ${d.phone} submitted for review`);
    return { status: d.status };
  });

  on('POST', A + 'driver/online', ({ d, body: b }) => {
    if (b.online === true) {
      if (d.status !== 'APPROVED') fail(403, 'NOT_APPROVED', 'Your account is not approved yet');
      if (!d.types.some(t => t.enabled)) fail(409, 'NO_SERVICE_TYPE', 'No service type is enabled for you');
      if (d.balance < cfg.minBalance) fail(409, 'LOW_BALANCE', 'Top up your wallet to go online');
      if (typeof b.lat === 'number' && typeof b.lng === 'number') Object.assign(d, { lat: b.lat, lng: b.lng });
    }
    d.online = b.online === true;
    return { online: d.online };
  });

  on('POST', A + 'driver/location', ({ d, body: b }) => {
    if (typeof b.lat === 'number' && typeof b.lng === 'number') Object.assign(d, { lat: b.lat, lng: b.lng });
    return {};
  });

  on('POST', A + 'driver/sos', ({ d, body: b }) => {
    const id = S.newId('sos');
    console.log(`SOS ${id} from ${d.phone} at ${b.lat ?? d.lat},${b.lng ?? d.lng}` + (b.tripId ? ` on trip ${b.tripId}` : ''));
    return { ok: true, id };
  });

  on('GET', A + 'driver/referrals', ({ d }) => {
    const paid = S.referred(d).filter(x => x.bonusPaid).length;
    return { referralCode: d.referralCode, referredCount: S.referred(d).length, earnedCents: paid * cfg.referralBonus, bonusPerReferralCents: cfg.referralBonus };
  });

  const done = d => S.driverTrips(d).filter(t => t.status === 'COMPLETED');
  on('GET', A + 'driver/stats/today', ({ d }) => {
    const s = S.sums(done(d).filter(t => S.addisDay(t.completedAt) === S.addisDay(now())));
    return { grossCents: s.grossCents, commissionCents: s.commissionCents, netCents: s.netCents, trips: s.trips };
  });

  on('GET', A + 'driver/earnings', ({ d, query: q }) => {
    const day = /^\d{4}-\d{2}-\d{2}$/;
    if (!day.test(q.from) || !day.test(q.to)) fail(400, 'BAD_REQUEST', 'from and to are yyyy-MM-dd');
    const list = done(d).filter(t => { const x = S.addisDay(t.completedAt); return x >= q.from && x < q.to; });
    const byDay = new Map();
    for (const t of list) { const x = S.addisDay(t.completedAt); byDay.set(x, [...(byDay.get(x) || []), t]); }
    const days = [...byDay.keys()].sort().map(date => ({ date, ...S.sums(byDay.get(date)) }));
    return { days, totals: S.sums(list) };
  });

  on('GET', A + 'service-types', () => S.TYPES.map(S.typeJson), false);

  // trips
  const mine = (d, id, offered) => {
    const t = trips.get(id);
    if (!t || !(t.driverId === d.id || (offered && !t.driverId && t.offeredTo.has(d.id)))) fail(404, 'NOT_FOUND', 'Trip not found');
    return t;
  };
  const changed = (t, d) => { emit(d, 'trip:updated', tripJson(t, d)); return tripJson(t, d); };
  const badState = t => fail(409, 'INVALID_STATE', `Trip is ${t.status}`);

  on('GET', A + 'driver/trips/requests', ({ d }) => ({
    items: [...trips.values()].filter(t => t.status === 'REQUESTED' && !t.driverId && t.offeredTo.has(d.id)).map(t => tripJson(t, d)),
  }));

  on('POST', A + 'driver/trips/:id/accept', ({ d, params }) => {
    const t = trips.get(params.id);
    if (!t || !(t.offeredTo.has(d.id) || t.driverId === d.id)) fail(404, 'NOT_FOUND', 'Trip not found');
    if (t.status === 'CANCELLED') fail(409, 'TRIP_CANCELLED', 'This request was cancelled');
    if (t.driverId === d.id) return tripJson(t, d);
    if (t.driverId) fail(409, 'TRIP_TAKEN', 'Another driver took this request');
    if (!d.online) fail(409, 'OFFLINE', 'Go online first');
    if (S.activeTrip(d)) fail(409, 'ALREADY_ON_TRIP', 'Finish your current trip first');
    Object.assign(t, { driverId: d.id, status: 'ACCEPTED', acceptedAt: now() });
    for (const id of t.offeredTo) if (id !== d.id) emit(S.drivers.get(id), 'trip:taken', { id: t.id });
    return changed(t, d);
  });

  on('POST', A + 'driver/trips/:id/decline', ({ d, params }) => {
    const t = trips.get(params.id);
    if (!t || !t.offeredTo.delete(d.id)) fail(404, 'NOT_FOUND', 'Trip not found');
    return { ok: true };
  });

  on('GET', A + 'driver/trips/current', ({ d }) => {
    const t = S.activeTrip(d);
    return { trip: t ? tripJson(t, d) : null };
  });

  on('GET', A + 'driver/trips', ({ d, query }) => {
    const list = S.driverTrips(d).filter(t => t.status === 'COMPLETED' || t.status === 'CANCELLED')
      .sort((a, b) => (b.completedAt || b.cancelledAt).localeCompare(a.completedAt || a.cancelledAt));
    const p = S.page(list, query);
    return { ...p, items: p.items.map(t => tripJson(t, d)) };
  });

  on('GET', A + 'driver/tours', ({ d, query }) => {
    const tours = S.driverTrips(d).filter(t => t.kind === 'TOUR').sort((a, b) => a.scheduledAt.localeCompare(b.scheduledAt));
    const groups = {
      all: tours, upcoming: tours.filter(t => t.status === 'REQUESTED'),
      active: tours.filter(t => S.ACTIVE.includes(t.status)), completed: tours.filter(t => t.status === 'COMPLETED'),
    };
    const counts = Object.fromEntries(Object.entries(groups).map(([k, v]) => [k, v.length]));
    return { counts, items: (groups[query.filter] || groups.all).map(t => tripJson(t, d)) };
  });

  on('POST', A + 'driver/trips/street', ({ d, body: b }) => {
    if (!b.clientRef) fail(400, 'BAD_REQUEST', 'clientRef is required');
    const same = S.driverTrips(d).find(t => t.clientRef === b.clientRef);
    if (same) return tripJson(same, d);
    if (d.status !== 'APPROVED') fail(403, 'NOT_APPROVED', 'Your account is not approved yet');
    if (!d.online) fail(409, 'OFFLINE', 'Go online first');
    if (S.activeTrip(d)) fail(409, 'ALREADY_ON_TRIP', 'Finish your current trip first');
    const st = b.serviceTypeId || d.types.map(x => S.TYPES.find(y => y.id === x.id)).find(y => y.category === 'RIDE')?.id;
    const t = S.makeTrip({ ...b, kind: 'STREET', serviceTypeId: st });
    const at = b.startedAt && !isNaN(Date.parse(b.startedAt)) ? b.startedAt : now();
    Object.assign(t, { clientRef: b.clientRef, driverId: d.id, status: 'IN_PROGRESS', acceptedAt: at, startedAt: at });
    return tripJson(t, d);
  });

  on('GET', A + 'driver/trips/:id', ({ d, params }) => tripJson(mine(d, params.id, true), d));

  on('POST', A + 'driver/trips/:id/arrive', ({ d, params }) => {
    const t = mine(d, params.id);
    if (t.status === 'ARRIVED') return tripJson(t, d);
    if (t.status !== 'ACCEPTED') badState(t);
    Object.assign(t, { status: 'ARRIVED', arrivedAt: now() });
    return changed(t, d);
  });

  on('POST', A + 'driver/trips/:id/start', ({ d, params }) => {
    const t = mine(d, params.id);
    if (t.status === 'IN_PROGRESS') return tripJson(t, d);
    const tour = t.kind === 'TOUR' && ['REQUESTED', 'ACCEPTED'].includes(t.status);
    if (t.status !== 'ARRIVED' && !tour) badState(t);
    if (tour && S.activeTrip(d) && S.activeTrip(d) !== t) fail(409, 'ALREADY_ON_TRIP', 'Finish your current trip first');
    Object.assign(t, { status: 'IN_PROGRESS', startedAt: now() });
    if (t.delivery) t.delivery.pickedUpAt = t.startedAt;
    return changed(t, d);
  });

  on('POST', A + 'driver/trips/:id/points', ({ d, params, body }) => {
    const t = mine(d, params.id);
    for (const p of body.points || []) t.route.push({ lat: p.lat, lng: p.lng, recordedAt: p.t });
    return { count: t.route.length };
  });

  on('POST', A + 'driver/trips/:id/proof', ({ d, params, body }) => {
    const t = mine(d, params.id);
    if (!t.delivery) fail(400, 'BAD_REQUEST', 'Not a delivery');
    if (t.status !== 'IN_PROGRESS') badState(t);
    const f = body.files?.file || Object.values(body.files || {})[0];
    if (!f || !f.data.length || !/^image\//.test(f.type || '')) fail(415, 'UNSUPPORTED_FILE', 'Upload a photo');
    t.proof = { note: body.fields?.note ?? '', data: f.data, type: f.type };
    t.delivery.hasProofPhoto = true;
    console.log(`Proof for trip ${t.code}: ${f.data.length} bytes, note "${t.proof.note}"`);
    return { ok: true };
  });

  on('POST', A + 'driver/trips/:id/cancel', ({ d, params, body }) => {
    const t = mine(d, params.id);
    if (t.status === 'CANCELLED') return tripJson(t, d);
    if (t.status === 'COMPLETED') badState(t);
    Object.assign(t, { status: 'CANCELLED', cancelledAt: now(), cancelReason: body.reason || null, cancelledBy: 'DRIVER' });
    return changed(t, d);
  });

  on('POST', A + 'driver/trips/:id/complete', ({ d, params, body: b }) => {
    const t = mine(d, params.id);
    if (t.status === 'COMPLETED') return tripJson(t, d);
    if (t.status !== 'IN_PROGRESS') badState(t);
    const del = t.delivery;
    if (del) {
      if (b.deliveryCode != null) {
        if (del.codeAttemptsLeft <= 0) fail(409, 'CODE_LOCKED', 'Too many wrong codes');
        if (String(b.deliveryCode).trim() !== t.recipientCode) {
          if (--del.codeAttemptsLeft <= 0) fail(409, 'CODE_LOCKED', 'Too many wrong codes');
          fail(400, 'WRONG_CODE', `Wrong code, ${del.codeAttemptsLeft} attempt${del.codeAttemptsLeft === 1 ? '' : 's'} left`);
        }
        del.proofMethod = 'CODE';
      } else if (del.hasProofPhoto) del.proofMethod = 'PHOTO';
      else fail(400, 'PROOF_REQUIRED', "Enter the recipient's code or add a proof photo");
      del.deliveredAt = now();
      if (del.codAmountCents > 0) del.codStatus = 'COLLECTED';
    }
    const meters = Math.max(0, +b.distanceMeters || 0), wait = del ? 0 : Math.max(0, +b.waitingSec || 0);
    const f = S.fare(t.rates, meters, wait);
    const total = t.fixedFareCents ?? f.total;
    const commission = Math.round(total * t.rates.commissionBps / 10000);
    Object.assign(t, {
      status: 'COMPLETED', completedAt: now(), distanceMeters: Math.round(meters), waitingSec: Math.round(wait),
      durationSec: Math.max(0, Math.round((Date.now() - Date.parse(t.startedAt)) / 1000)),
      baseFareCents: t.fixedFareCents != null ? total : f.base, distanceFareCents: t.fixedFareCents != null ? 0 : f.dist,
      waitingFareCents: t.fixedFareCents != null ? 0 : f.wait, totalFareCents: total, commissionCents: commission,
      netEarningsCents: total - commission, passengerRating: b.passengerRating ?? null,
    });
    if (t.dropoffLat == null && typeof b.dropoffLat === 'number') Object.assign(t, { dropoffLat: b.dropoffLat, dropoffLng: b.dropoffLng });
    if (commission > 0) S.ledger(d, 'COMMISSION', -commission, `Commission for trip #${t.code}`, t);
    return changed(t, d);
  });

  on('POST', A + 'driver/trips/:id/receipt/email', ({ d, params, body }) => {
    const t = mine(d, params.id);
    if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(body.email || '')) fail(400, 'BAD_EMAIL', 'Enter a valid email');
    if (t.status !== 'COMPLETED') badState(t);
    console.log(`Receipt for trip #${t.code} emailed to ${body.email}: total ${t.totalFareCents} cents, ${t.distanceMeters} m`);
    return {};
  });

  // wallet
  on('GET', A + 'driver/wallet', ({ d }) => ({
    balanceCents: d.balance,
    moneyInCents: d.tx.filter(x => x.amountCents > 0).reduce((s, x) => s + x.amountCents, 0),
    moneyOutCents: -d.tx.filter(x => x.amountCents < 0).reduce((s, x) => s + x.amountCents, 0),
    minWalletBalanceCents: cfg.minBalance, minTopUpCents: cfg.minTopUp, maxTopUpCents: cfg.maxTopUp,
    codHeldCents: S.driverTrips(d).filter(t => t.delivery?.codStatus === 'COLLECTED').reduce((s, t) => s + t.delivery.codAmountCents, 0),
  }));

  on('GET', A + 'driver/wallet/transactions', ({ d, query }) => S.page(d.tx, query));
  on('GET', A + 'driver/wallet/transactions/:id', ({ d, params }) =>
    d.tx.find(x => x.id === params.id) || fail(404, 'NOT_FOUND', 'Transaction not found'));

  on('POST', A + 'driver/wallet/topup', ({ d, body, base }) => {
    if (!cfg.payments) fail(503, 'PAYMENT_UNAVAILABLE', 'Payments are unavailable right now');
    const amount = Math.round(+body.amountCents);
    if (!(amount >= cfg.minTopUp && amount <= cfg.maxTopUp)) fail(400, 'INVALID_AMOUNT', `Top up between ${cfg.minTopUp / 100} and ${cfg.maxTopUp / 100} ETB`);
    const p = { id: S.newId('pay'), txRef: 'TOPUP-' + S.rnd(5).toUpperCase(), amountCents: amount, status: 'PENDING', driverId: d.id };
    S.payments.set(p.id, p);
    return { paymentId: p.id, txRef: p.txRef, checkoutUrl: `${base}/pay/${p.id}` };
  });

  on('GET', A + 'driver/wallet/topup/:id', ({ d, params }) => {
    const p = S.payments.get(params.id);
    if (!p || p.driverId !== d.id) fail(404, 'NOT_FOUND', 'Payment not found');
    return { id: p.id, status: p.status, amountCents: p.amountCents };
  });

  on('POST', A + 'driver/wallet/transfer', ({ d, body: b }) => {
    const amount = Math.round(+b.amountCents);
    if (!(amount > 0)) fail(400, 'INVALID_AMOUNT', 'Enter an amount');
    const to = S.byPhone.get(S.normPhone(b.toPhone));
    if (!to || to === d) fail(404, 'RECIPIENT_NOT_FOUND', 'No other driver has this phone number');
    if (amount > d.balance) fail(409, 'INSUFFICIENT_BALANCE', 'Your balance is too low');
    const note = b.note ? ` · ${b.note}` : '';
    const tx = S.ledger(d, 'TRANSFER_OUT', -amount, `Sent to ${to.phone}${note}`);
    S.ledger(to, 'TRANSFER_IN', amount, `Received from ${d.phone}${note}`);
    S.notify(to, 'Money received', `${(amount / 100).toFixed(2)} ETB from ${d.phone}`);
    return tx;
  });

  // notifications and support
  on('GET', A + 'driver/notifications', ({ d, query }) => {
    const p = S.page(d.notes, { page: query.page });
    return { items: p.items, total: p.total, unread: d.notes.filter(n => !n.readAt).length };
  });
  on('POST', A + 'driver/notifications/read-all', ({ d }) => {
    for (const n of d.notes) n.readAt ??= now();
    return {};
  });

  const ticket = (d, id) => {
    const k = S.tickets.get(id);
    if (!k || k.driverId !== d.id) fail(404, 'NOT_FOUND', 'Ticket not found');
    return k;
  };
  on('GET', A + 'driver/support/tickets', ({ d, query }) => {
    const list = [...S.tickets.values()].filter(k => k.driverId === d.id).sort((a, b) => b.updatedAt.localeCompare(a.updatedAt));
    const p = S.page(list, { page: query.page });
    return { ...p, items: p.items.map(k => S.ticketJson(k, false)) };
  });
  on('GET', A + 'driver/support/tickets/:id', ({ d, params }) => S.ticketJson(ticket(d, params.id)));
  on('POST', A + 'driver/support/tickets', ({ d, body }) => {
    const subject = String(body.subject ?? '').trim(), text = String(body.message ?? '').trim();
    if (!subject || !text) fail(400, 'BAD_REQUEST', 'Subject and message are required');
    const k = { id: S.newId('tk'), driverId: d.id, subject, status: 'OPEN', updatedAt: now(), messages: [S.supportMessage(text, false)] };
    S.tickets.set(k.id, k);
    console.log(`Ticket ${k.id} from ${d.phone}: ${subject}`);
    return S.ticketJson(k);
  });
  on('POST', A + 'driver/support/tickets/:id/messages', ({ d, params, body }) => {
    const k = ticket(d, params.id);
    if (k.status === 'CLOSED') fail(409, 'TICKET_CLOSED', 'This ticket is closed');
    const text = String(body.body ?? '').trim() || fail(400, 'BAD_REQUEST', 'Message is empty');
    k.messages.push(S.supportMessage(text, false));
    Object.assign(k, { status: 'OPEN', updatedAt: now() });
    console.log(`Ticket ${k.id} message from ${d.phone}: ${text}`);
    return S.ticketJson(k);
  });
};
